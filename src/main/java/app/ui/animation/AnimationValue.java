/*
 * Tracks one float that animates toward target over duration milliseconds through an interpolator.
 * A caller starts a run by setting target, duration, interpolator and startTime, then clearing
 * finished, and calls advance each frame. startTime must come from
 * AnimationUtils.currentAnimationTimeMillis, the clock that advance reads.
 */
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

  private float startValue;
  private long startValueTime = Long.MIN_VALUE;

  /**
   * Returns false once finished; otherwise it updates value and returns true, including on the
   * call that reaches target. For example, value 0, target 100, duration 200, a linear
   * interpolator and 50 ms elapsed give 25.
   */
  public boolean advance() {
    if (isFinished()) {
      return false;
    }

    // A new startTime marks a new run, so the current value becomes that run's starting point.
    if (startValueTime != startTime) {
      startValue = value;
      startValueTime = startTime;
    }

    long elapse = AnimationUtils.currentAnimationTimeMillis() - startTime;
    if (elapse < duration) {
      float normalizedTime = (float) elapse / duration;
      float interpolatedTime = interpolator.getInterpolation(normalizedTime);
      // Value is interpolated from where it stood when this animation started, so it does not
      // depend on how often advance runs.
      float offset = (target - startValue) * interpolatedTime;
      value = startValue + offset;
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
