/*
 * Runs the code-entry step of phone login. It reads the phone number from its arguments, starts a
 * 60-second countdown that keeps the resend button disabled, and submits the code once
 * VerificationInputView reports that it is complete. Resend and login both go through
 * LoginViewModel and are observed with the view lifecycle owner. A successful login stores a
 * UserEntity in the profile service from Router. It then opens the profile-registration URI for a
 * first login, or finishes the host activity with RESULT_OK. Views are looked up through a
 * per-view cache that onDestroyView clears.
 */
package com.jalroria.app.music.account.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.app.music.account.bean.LoginResponse;
import com.jalroria.lib.biz.app.framework.BaseFragment;

import com.jalroria.lib.biz.network.DefaultObserver;
import com.sankuai.waimai.router.Router;
import app.router.UriNavigator;
import app.profile.ProfileController;
import app.common.util.StatisticTracker;
import app.common.util.Logger;
import com.music.app.module.account.R;
import app.account.remote.LoginViewModel;
import com.jalroria.lib.util.ToastUtil;
import lib.util.AppUtil.AppContextHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class VerifyFragment
  extends BaseFragment {

  /**
   * VerifyActivity creates the fragment through this. newInstance returns a fragment with no
   * arguments, so the caller must add the phone number.
   */
  public static final Factory FACTORY = new Factory();

  /**
   * Set by the host in onAttachFragment. While it is null, the back arrow does nothing.
   */
  public OnBackListener backListener;
  /**
   * Assigned in onActivityCreated. The resend and login handlers read it without a null check, so
   * they depend on that step having run.
   */
  public LoginViewModel viewModel;
  /**
   * Replaced on each startCountDown call. onDestroy cancels whichever timer is held here.
   */
  public CountDownTimer countDownTimer;
  /**
   * Never null once onCreateView has run. getPhoneNumber, login and onLoginSuccess throw if it is
   * null.
   */
  public String phoneNumber;
  /**
   * Maps view id to View. findCachedViewById creates it on first use.
   */
  public HashMap viewCache;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Scoping the provider to this fragment keeps the model across configuration changes of the
    // fragment, and the activity does not share it.
    ViewModel viewModel =
      new ViewModelProvider(this).get(LoginViewModel.class);
    this.viewModel = (LoginViewModel) viewModel;
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater,
    ViewGroup container,
    Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    View view = inflater.inflate(R.layout.fragment_verify, container, false);
    // Defaults to "" so later reads never hit the uninitialized-property throws, even when the
    // arguments or the extra are missing.
    this.phoneNumber = "";
    Bundle arguments = getArguments();
    if (arguments != null) {
      String phoneNumber = arguments.getString("para_phone_number");
      if (phoneNumber != null) {
        this.phoneNumber = phoneNumber;
      }
    }
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    CountDownTimer timer = this.countDownTimer;
    // Throws if no countdown was ever started. Cancelling stops any pending onTick or onFinish
    // call that would touch this fragment's views.
    if (timer == null) {
      Intrinsics.throwUninitializedPropertyAccessException("countDownTimer");
    }
    if (timer != null) {
      timer.cancel();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    StatisticTracker.trackEventWithParams("login_code_pv");
  }

  @Override
  public void onViewCreated(View view,
    Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    TextView tvGetCodeTextView = (TextView) findCachedViewById(
      R.id.tv_get_code);
    tvGetCodeTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        StatisticTracker.trackEventWithParams("login_btn_again_clicked");
        TextView tvGetCode = (TextView) findCachedViewById(
          R.id.tv_get_code);
        Intrinsics.checkNotNullExpressionValue(tvGetCode, "tv_get_code");
        // This stays disabled while the resend request is pending. onError re-enables it, and a
        // successful send keeps it disabled until the countdown finishes.
        tvGetCode.setEnabled(false);
        // Tied to the view lifecycle, so these callbacks stop once the view is destroyed and never
        // run against views that no longer exist.
        viewModel.fetchValidateCode(getPhoneNumber()).observe(getViewLifecycleOwner(),
          new DefaultObserver<String>() {

            @Override
            public void onError(int code, String message) {
              TextView tvGetCode = (TextView) findCachedViewById(
                R.id.tv_get_code);
              Intrinsics.checkNotNullExpressionValue(tvGetCode,
                "tv_get_code");
              tvGetCode.setEnabled(true);
              Context context = getContext();
              if (context != null) {
                Context it = context;
                String failText = getResources().getString(
                  R.string.txt_fail_to_send_verify_code);
                // The second argument is only the label used in the exception message.
                Intrinsics.checkNotNullExpressionValue(failText, "resources.getString(R.st\u2026fail_to_send_verify_code)");
                ToastUtil.show(it, failText);
              }

            }

            @Override
            public void onData(String data) {
              // Starts a fresh 60-second countdown, so the button stays disabled after a
              // successful resend.
              startCountDown();
              Context context = getContext();
              if (context != null) {
                Context it = context;
                String msg = data;
                // A non-null string from the server is shown as is. Null falls back to the default
                // "code sent" text.
                if (msg == null) {
                  msg = getResources().getString(
                    R.string.txt_verify_code_sent);
                  Intrinsics.checkNotNullExpressionValue(msg, "resources.getString(R.string.txt_verify_code_sent)");
                }
                ToastUtil.show(it, msg);
              }

            }
          });
      }
    });
    TextView tvHint = (TextView) findCachedViewById(R.id.tv_hint);
    Intrinsics.checkNotNullExpressionValue(tvHint, "tv_hint");
    // The hint is formatted with the phone number, which is "" when none was passed.
    tvHint.setText(getResources().getString(
      R.string.txt_verify_hint, this.phoneNumber));
    ImageView btnBack = (ImageView) findCachedViewById(R.id.btn_back);
    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        VerifyFragment.OnBackListener listener = VerifyFragment.this.backListener;
        if (listener != null) {
          listener.onBack();
        }

      }
    });
    // Starts as soon as the view exists, so the resend button is disabled for the first 60 seconds
    // on this screen.
    this.startCountDown();
    VerificationInputView verificationView = (VerificationInputView) findCachedViewById(
      R.id.verificationView);
    Intrinsics.checkNotNullExpressionValue(verificationView, "verificationView");
    verificationView.setOnCodeFinishListener(new VerificationInputView.OnCodeFinishListener() {
      @Override
      public void onCodeFinish(View view, String code) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(code, "code");
        // Logs only a fixed message, never the entered code.
        Logger.INSTANCE.log("code", "code entered");
        // Login is triggered directly by the completion callback of the input view.
        VerifyFragment.this.login(code);
      }

      @Override
      public void onContentChanged(View view, String content) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(content, "content");
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cached views belong to the destroyed hierarchy. Clearing them keeps the next view created in
    // onCreateView from being shadowed by stale references.
    clearViewCache();
  }

  public final void login(String code) {
    LoginViewModel viewModel = this.viewModel;
    if (viewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    String phoneNumber = this.phoneNumber;
    if (phoneNumber == null) {
      Intrinsics.throwUninitializedPropertyAccessException("phoneNumber");
    }

    viewModel.login(phoneNumber, code).observe(
      this.getViewLifecycleOwner(), new DefaultObserver<LoginResponse>() {

        @Override
        public void onError(int code, String message) {
          Context context = getContext();
          if (context != null) {
            Context it = context;
            // With a null message the numeric code is shown instead, so code 401 appears as "401".
            String msg = message != null ? message : String.valueOf(code);
            ToastUtil.show(it, msg);
          }

        }

        @Override
        public void onData(LoginResponse data) {
          // Null data skips storing the user but still reaches the else branch below, which
          // finishes the activity.
          if (data != null) {
            onLoginSuccess(data, getPhoneNumber());
          }

          if (data != null && data.isFirstLoginApp()) {
            Context context = getContext();
            if (context != null) {
              // A first login opens profile registration and leaves the host activity open.
              UriNavigator.openUri(context,
                "jalroria-music://flutter.user/registerProfile");
            }
          } else {
            Activity activity = getHostActivity();
            if (activity != null) {
              // -1 is Activity.RESULT_OK. It is set before finish so the caller receives it.
              activity.setResult(-1);
            }

            activity = getHostActivity();
            if (activity != null) {
              activity.finish();
            }

          }

        }
      });
  }

  public final void onLoginSuccess(LoginResponse data, String phoneNumber) {
    // Fetched from Router by interface and the key "userService". The cast assumes that
    // registration exists.
    ProfileController userService = (ProfileController) Router.getService(ProfileController.class, "userService");
    int userId = data.getUserId();
    int gender = data.getGender();
    String avatarUrl = data.getAvatarUrl();
    String nickName = data.getNickName();
    String number = this.phoneNumber;
    if (number == null) {
      Intrinsics.throwUninitializedPropertyAccessException("phoneNumber");
    }
    // Saves the logged-in user's id, gender, avatar, nickname and the number held by this fragment
    // as the current user.
    userService.setUserEntity(new UserEntity(userId, gender, avatarUrl, nickName, number));
  }

  public final void setBackListener(
    OnBackListener onBackListener) {
    Intrinsics.checkNotNullParameter(onBackListener, "onBackListener");
    this.backListener = onBackListener;
  }

  public final void startCountDown() {
    TextView tvGetCodeTextView = (TextView) findCachedViewById(
      R.id.tv_get_code);
    Intrinsics.checkNotNullExpressionValue(tvGetCodeTextView, "tv_get_code");
    // Disabled for the whole countdown. Only onFinish or a failed resend enables it again.
    tvGetCodeTextView.setEnabled(false);
    // 倒计时：总时长，单位：毫秒 回调间隔，单位：毫秒
    this.countDownTimer = new CountDownTimer(60000L, 1000L) {

      @Override
      public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,400 ms remaining shows as 59.
        final long count = millisUntilFinished / 1000L;
        TextView tvGetCode = (TextView) findCachedViewById(R.id.tv_get_code);
        // Uses colorHint for the countdown. onFinish switches back to colorTextPrimaryBlue.
        tvGetCode.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(),
          R.color.colorHint));
        TextView tvGetCodeTextView = (TextView) findCachedViewById(
          R.id.tv_get_code);
        Intrinsics.checkNotNullExpressionValue(tvGetCodeTextView,
          "tv_get_code");
        tvGetCodeTextView.setText(
          getResources().getString(R.string.txt_get_verify_code_hint, count));
      }

      @Override
      public void onFinish() {
        TextView tvGetCodeTextView = (TextView) findCachedViewById(
          R.id.tv_get_code);
        Intrinsics.checkNotNullExpressionValue(tvGetCodeTextView,
          "tv_get_code");
        tvGetCodeTextView.setEnabled(true);
        TextView tvGetCode = (TextView) findCachedViewById(R.id.tv_get_code);
        Intrinsics.checkNotNullExpressionValue(tvGetCode, "tv_get_code");
        // Replaces the seconds text with the resend prompt once the time runs out.
        tvGetCode.setText(getResources().getString(
          R.string.txt_get_verify_code_again));
        tvGetCode = (TextView) findCachedViewById(R.id.tv_get_code);
        tvGetCode.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(),
          R.color.colorTextPrimaryBlue));
      }
    };
    CountDownTimer timer = this.countDownTimer;
    if (timer == null) {
      Intrinsics.throwUninitializedPropertyAccessException("countDownTimer");
    }
    if (timer != null) {
      timer.start();
    }
  }

  public final String getPhoneNumber() {
    String phoneNumber = this.phoneNumber;
    // Throws if called before onCreateView has set the field. After that it returns the number or
    // "".
    if (phoneNumber != null) {
      return phoneNumber;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("phoneNumber");

      return "";
    }
  }

  @Override
  public void clearViewCache() {
    HashMap viewCache = this.viewCache;
    if (viewCache != null) {
      viewCache.clear();
    }
  }

  // Finds a view in the fragment's view once and caches it by id.
  public View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(id);
    if (view == null) {
      View root = getView();
      // Returns null when the fragment has no view yet or any more, without caching, so a later
      // call can look again. Callers use the result right away, so they must run while the view
      // exists.
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      // A null from findViewById is stored too, but get then yields null, so the lookup repeats on
      // the next call.
      this.viewCache.put(id, view);
    }
    return view;
  }

  public static final class Factory {

    public Factory() {
    }

    public final VerifyFragment newInstance() {
      return new VerifyFragment();
    }
  }

  /**
   * VerifyActivity implements this. The back arrow calls onBack through backListener.
   */
  public interface OnBackListener {

    void onBack();
  }
}
