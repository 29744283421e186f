package app.ui.animation;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class AnimationValue {
  public float value;
  public float target;
  public int mode;
  public int priority;

  public int duration;
  public long startTime;
  public Interpolator interpolator;
  public boolean finished = true;

  /**
   * Returns false only when already finished. The call that reaches the duration snaps value to
   * target, sets finished and still returns true.
   */
  public boolean advance() {
    if (isFinished()) {
      return false;
    }

    long elapse = AnimationUtils.currentAnimationTimeMillis() - startTime;
    // A duration of zero or less never reaches the division; value jumps straight to target.
    if (elapse < duration) {
      float normalizedTime = (float) elapse / duration;
      float interpolatedTime = interpolator.getInterpolation(normalizedTime);
      // Each call moves value by a share of the distance still left, so value depends on how often
      // advance runs.
      float offset = (target - value) * interpolatedTime;
      value += offset;
    } else {
      value = target;
      finished = true;
    }

    return true;
  }

  public float getValue() {
    return value;
  }

  public int getMode() {
    return mode;
  }

  public int getPriority() {
    return priority;
  }

  public final boolean isFinished() {
    return finished;
  }
}
