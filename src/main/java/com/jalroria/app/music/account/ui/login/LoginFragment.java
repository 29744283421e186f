/*
 * Runs the phone-number login form: it requests an SMS verification code, shows a 60-second resend
 * countdown, and submits phone plus code through LoginViewModel. Both requests are LiveData
 * observed with the view lifecycle, and a loading view is switched to status 0 before each request
 * and to 11 when it answers. On a successful login the user data is stored, then either the
 * collect-user-info page opens (first login) or the host's success listener is called. The close
 * button goes to the host's close listener. Every view lookup goes through findCachedViewById,
 * whose cache is emptied in onDestroyView, so handlers that fire with no view present get null
 * from it.
 */
package com.jalroria.app.music.account.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.app.common.ui.BYLoadingView;
import com.jalroria.app.music.account.bean.LoginResponse;
import com.jalroria.lib.biz.app.framework.BaseFragment;
import com.jalroria.lib.storage.kv.StorageManager;

import app.common.ExtensionsKt;
import app.ui.DebouncedClickListener;
import app.common.UrlConfig;
import app.relogin.LoginExpiredObserver;
import app.router.UriNavigator;
import app.profile.ProfileController;
import app.common.util.NoOpHelper;
import app.common.util.StatisticTracker;
import app.resources.ColorIds;
import app.resources.DebugPadIds;
import app.resources.DebugPadLayouts;
import app.launch.StringIds;
import app.dialog.device.DeviceLimitDialog;
import app.account.remote.LoginViewModel;
import lib.util.AppUtil.AppContextHolder;
import com.jalroria.app.music.pgc.util.KeyboardHelper;
import core.base.lib.util.PhoneValidator;
import com.navigation.router.core.RouterFacade;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Assigned in onActivityCreated, before any of the click handlers set in onViewCreated can
     * run.
     */
    public LoginViewModel viewModel;
    public CountDownTimer countDownTimer;
    /**
     * Both listeners are set by the host activity in onAttachFragment and are null-checked at each
     * call, so a host that sets none just gets no callback.
     */
    public OnCloseListener closeListener;
    public OnLoginSuccessListener loginSuccessListener;
    /**
     * Maps view ids to views looked up under the current root view; created on first lookup.
     */
    public HashMap viewCache;

    /**
     * Does nothing if the fragment is not attached, since getContext() is then null.
     */
    public final void openCollectUserInfo() {
        Context context = getContext();
        if (context != null) {
            UriNavigator.INSTANCE.openUri(context, "jalroria-music://flutter.user/collectUserInfoFirst");
        }
    }

    /**
     * Stores the has_course flag in key-value storage and hands the ProfileController a UserEntity
     * built from the response fields plus the phone number typed in the form, not one returned by
     * the server.
     */
    public final void saveUserInfo(LoginResponse data, String phoneNumber) {
        StorageManager.Companion.getInstance().put("has_course", (data != null ? Boolean.valueOf(data.getHasCourse()) : null).booleanValue());
        ProfileController profileController = (ProfileController) RouterFacade.getService(ProfileController.class, "userService");
        profileController.setUserEntity(new UserEntity(data.getUserId(), data.getGender(), data.getAvatarUrl(), data.getNickName(), phoneNumber));
    }

    public final void startCountdown() {
        // Swaps the "get code" link for the countdown label; onFinish swaps them back.
        TextView tv_get_verify_code = (TextView) findCachedViewById(DebugPadIds.tv_get_verify_code);
        Intrinsics.checkNotNullExpressionValue(tv_get_verify_code, "tv_get_verify_code");
        tv_get_verify_code.setVisibility(View.GONE);

        TextView get_verify_code_countdown = (TextView) findCachedViewById(DebugPadIds.get_verify_code_countdown);
        Intrinsics.checkNotNullExpressionValue(get_verify_code_countdown, "get_verify_code_countdown");
        get_verify_code_countdown.setVisibility(View.VISIBLE);

        // Runs for 60 s and ticks every 1 s. It is cancelled only when a new one starts or in
        // onDestroy, so it can keep running after onDestroyView, and its callbacks therefore
        // null-check every view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time: 59400 ms left shows "59s", 999 ms
                // shows "0s".
                long countdown = millisUntilFinished / 1000;
                TextView it = (TextView) findCachedViewById(DebugPadIds.get_verify_code_countdown);
                if (it != null) {
                    it.setText(countdown + "s");
                }
            }

            @Override
            public void onFinish() {
                TextView tv_get_verify_code = (TextView) findCachedViewById(DebugPadIds.tv_get_verify_code);
                if (tv_get_verify_code != null) {
                    tv_get_verify_code.setVisibility(View.VISIBLE);
                }
                TextView get_verify_code_countdown = (TextView) findCachedViewById(DebugPadIds.get_verify_code_countdown);
                if (get_verify_code_countdown != null) {
                    get_verify_code_countdown.setVisibility(View.GONE);
                }
            }
        };
        countDownTimer.start();
    }

    public final void setCloseListener(@NotNull OnCloseListener onCloseListener) {
        Intrinsics.checkNotNullParameter(onCloseListener, "onCloseListener");
        closeListener = onCloseListener;
    }

    public final void setLoginSuccessListener(@NotNull OnLoginSuccessListener onLoginSuccessListener) {
        Intrinsics.checkNotNullParameter(onLoginSuccessListener, "onLoginSuccessListener");
        loginSuccessListener = onLoginSuccessListener;
    }

    /**
     * Marks the login button selected only when the phone field is non-empty, the code field is
     * non-empty and the agreement box is checked. Only the selected state changes, not enabled, so
     * the button stays clickable and its click handler repeats these checks with a toast for each
     * failure.
     */
    public final void refreshLoginButton() {
        EditText et_phone = (EditText) findCachedViewById(DebugPadIds.et_phone);
        Intrinsics.checkNotNullExpressionValue(et_phone, "et_phone");
        boolean isInvalidPhone = TextUtils.isEmpty(et_phone.getText().toString());

        EditText et_verify_code = (EditText) findCachedViewById(DebugPadIds.et_verify_code);
        Intrinsics.checkNotNullExpressionValue(et_verify_code, "et_verify_code");
        boolean isInvalidVerifyCode = !TextUtils.isEmpty(et_verify_code.getText().toString());

        CheckBox cb_agreement = (CheckBox) findCachedViewById(DebugPadIds.cb_agreement);
        Intrinsics.checkNotNullExpressionValue(cb_agreement, "cb_agreement");
        boolean isChecked = cb_agreement.isChecked();

        Button btn_login = (Button) findCachedViewById(DebugPadIds.btn_login);
        Intrinsics.checkNotNullExpressionValue(btn_login, "btn_login");
        btn_login.setSelected(!isInvalidPhone && isInvalidVerifyCode && isChecked);
    }

    public final void openChildAgreement() {
        // Page URLs are the hybrid base URL with a fixed path appended.
        UriNavigator.INSTANCE.openWebUrl(getContext(), UrlConfig.getHybridBaseUrl() + "agreement-child");
    }

    public final void openUserAgreement() {
        UriNavigator.INSTANCE.openWebUrl(getContext(), UrlConfig.getHybridBaseUrl() + "agreement-user");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider(this) scopes the ViewModel to this fragment, so the same instance is
        // returned after a configuration change.
        ViewModel viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).…ginViewModel::class.java)");
        this.viewModel = (LoginViewModel) viewModel;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @org.jetbrains.annotations.Nullable ViewGroup container, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(DebugPadLayouts.fragment_login, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…_login, container, false)");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the countdown that onDestroyView leaves running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs a page view on every resume, including when returning from the agreement pages.
        StatisticTracker.trackEventWithParams("login_pv");
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        final CheckBox cb_agreement = (CheckBox) findCachedViewById(DebugPadIds.cb_agreement);
        Intrinsics.checkNotNullExpressionValue(cb_agreement, "cb_agreement");
        // Widens the checkbox's touch area beyond its drawn bounds.
        ExtensionsKt.expandHotArea(cb_agreement, 50, 50);

        View.OnClickListener fetchVerifyCodeClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CheckBox cb_agreement = (CheckBox) findCachedViewById(DebugPadIds.cb_agreement);
                Intrinsics.checkNotNullExpressionValue(cb_agreement, "cb_agreement");
                boolean isChecked = cb_agreement.isChecked();
                // Logs whether the agreement was checked at the moment of the tap, as "1" or "0";
                // requesting a code does not require it.
                StatisticTracker.INSTANCE.trackEvent("code_btn_clicked", "isSelected", isChecked ? String.valueOf(1) : String.valueOf(0));

                EditText et_phone = (EditText) findCachedViewById(DebugPadIds.et_phone);
                Intrinsics.checkNotNullExpressionValue(et_phone, "et_phone");
                String phoneNumber = et_phone.getText().toString();
                // Only a phone number accepted by PhoneValidator goes to the server; otherwise a
                // toast is shown and no loading state is set.
                if (!PhoneValidator.instance.isValidPhone(phoneNumber)) {
                    ToastHelper.INSTANCE.show2(getResources().getString(StringIds.txt_enter_phone_error));
                    return;
                }
                BYLoadingView loading = (BYLoadingView) findCachedViewById(DebugPadIds.loading);
                loading.setLoadingStatus(0);

                EditText et_phone2 = (EditText) findCachedViewById(DebugPadIds.et_phone);
                Intrinsics.checkNotNullExpressionValue(et_phone2, "et_phone");
                // Hides the keyboard so the loading view and the toast are not covered.
                KeyboardHelper.hideKeyboard(et_phone2);

                // Observing with the view lifecycle owner removes the observer when the view is
                // destroyed, so a late answer does not reach these callbacks after onDestroyView.
                viewModel.fetchValidateCode(phoneNumber).observe(getViewLifecycleOwner(), new LoginExpiredObserver<String>() {
                    @Override
                    public void onErrorMessage(int code, String message) {
                        BYLoadingView loading = (BYLoadingView) findCachedViewById(DebugPadIds.loading);
                        loading.setLoadingStatus(11);

                        // Uses the server message when present, else a local "failed to send"
                        // string.
                        ToastHelper.INSTANCE.show2(message == null ? getResources().getString(StringIds.txt_fail_to_send_verify_code) : message);
                    }

                    @Override
                    public void onData(String message) {
                        BYLoadingView loading = (BYLoadingView) findCachedViewById(DebugPadIds.loading);
                        loading.setLoadingStatus(11);
                        NoOpHelper.instance.doNothing();

                        ToastHelper.INSTANCE.show2(message == null ? getResources().getString(StringIds.txt_verify_code_sent) : message);
                        // The countdown starts only after the server confirms the send, so a
                        // failed request leaves the link tappable.
                        startCountdown();
                    }
                });
            }
        };
        TextView tv_get_verify_code = (TextView) findCachedViewById(DebugPadIds.tv_get_verify_code);
        // DebouncedClickListener wraps the handler so rapid repeat taps do not each fire a
        // request.
        tv_get_verify_code.setOnClickListener(new DebouncedClickListener(fetchVerifyCodeClickListener));

        Button btn_login = (Button) findCachedViewById(DebugPadIds.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditText et_phone = (EditText) findCachedViewById(DebugPadIds.et_phone);
                Intrinsics.checkNotNullExpressionValue(et_phone, "et_phone");
                boolean isInvalidPhone = TextUtils.isEmpty(et_phone.getText().toString());
                if (isInvalidPhone) {
                    ToastHelper.INSTANCE.show2(getResources().getString(StringIds.txt_enter_phone_error));
                    return;
                }

                EditText et_verify_code = (EditText) findCachedViewById(DebugPadIds.et_verify_code);
                Intrinsics.checkNotNullExpressionValue(et_verify_code, "et_verify_code");
                boolean isInvalidVerifyCode = TextUtils.isEmpty(et_verify_code.getText().toString());
                if (isInvalidVerifyCode) {
                    ToastHelper.INSTANCE.show2(getResources().getString(StringIds.txt_verify_code_error));
                    return;
                }

                CheckBox cb_agreement = (CheckBox) findCachedViewById(DebugPadIds.cb_agreement);
                Intrinsics.checkNotNullExpressionValue(cb_agreement, "cb_agreement");
                if (!cb_agreement.isChecked()) {
                    ToastHelper.INSTANCE.show2(getResources().getString(StringIds.txt_agreement_hint));
                    return;
                }

                EditText et_phone2 = (EditText) findCachedViewById(DebugPadIds.et_phone);
                Intrinsics.checkNotNullExpressionValue(et_phone2, "et_phone");
                // This captured number is what saveUserInfo stores; the login call below reads
                // both fields again.
                String phoneNumber = et_phone2.getText().toString();

                BYLoadingView loading = (BYLoadingView) findCachedViewById(DebugPadIds.loading);
                loading.setLoadingStatus(0);

                viewModel.login(
                        ((EditText) findCachedViewById(DebugPadIds.et_phone)).getText().toString(),
                        ((EditText) findCachedViewById(DebugPadIds.et_verify_code)).getText().toString()
                ).observe(getViewLifecycleOwner(), new LoginExpiredObserver<LoginResponse>() {
                    @Override
                    public void onErrorMessage(int code, String message) {
                        BYLoadingView loading = (BYLoadingView) findCachedViewById(DebugPadIds.loading);
                        loading.setLoadingStatus(11);

                        // For code 1015001 a DeviceLimitDialog is shown instead of a toast, and
                        // only while the fragment has a context.
                        if (code == 1015001) {
                            Context context = getContext();
                            if (context != null) {
                                Intrinsics.checkNotNullExpressionValue(context, "it1");
                                new DeviceLimitDialog(context).show();
                            }
                        } else {
                            // With no message the numeric code itself becomes the toast text.
                            ToastHelper.INSTANCE.show2(message == null ? String.valueOf(code) : message);
                        }
                    }

                    @Override
                    public void onData(LoginResponse data) {
                        BYLoadingView loading = (BYLoadingView) findCachedViewById(DebugPadIds.loading);
                        loading.setLoadingStatus(11);

                        // A null response skips storing user data and still counts as a login that
                        // is not a first login.
                        if (data != null) {
                            saveUserInfo(data, phoneNumber);
                        }
                        // On a first login only the collect-user-info page opens and the success
                        // listener is not called, so the host neither broadcasts nor closes here.
                        if (data != null && data.isFirstLoginApp()) {
                            openCollectUserInfo();
                        } else {
                            OnLoginSuccessListener loginSuccessListener = LoginFragment.this.loginSuccessListener;
                            if (loginSuccessListener != null) {
                                loginSuccessListener.onLoginSuccess();
                            }
                        }
                    }
                });
            }
        });

        EditText et_phone = (EditText) findCachedViewById(DebugPadIds.et_phone);
        Intrinsics.checkNotNullExpressionValue(et_phone, "et_phone");
        // Caps input at 11 characters; validity is checked only when a code is requested.
        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        EditText et_phone2 = (EditText) findCachedViewById(DebugPadIds.et_phone);
        // Re-evaluates the login button on each edit; the code field and the checkbox below do the
        // same.
        et_phone2.addTextChangedListener((TextWatcher) (new TextWatcher() {
            public void onTextChanged(@org.jetbrains.annotations.Nullable CharSequence s, int start, int before, int count) {
                refreshLoginButton();
            }

            public void beforeTextChanged(@org.jetbrains.annotations.Nullable CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(@org.jetbrains.annotations.Nullable Editable s) {
            }
        }));

        EditText et_verify_code = (EditText) findCachedViewById(DebugPadIds.et_verify_code);
        Intrinsics.checkNotNullExpressionValue(et_verify_code, "et_verify_code");
        // Caps the verification code at 6 characters.
        et_verify_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        EditText et_verify_code2 = (EditText) findCachedViewById(DebugPadIds.et_verify_code);
        et_verify_code2.addTextChangedListener((TextWatcher) (new TextWatcher() {
            public void onTextChanged(@org.jetbrains.annotations.Nullable CharSequence s, int start, int before, int count) {
                refreshLoginButton();
            }

            public void beforeTextChanged(@org.jetbrains.annotations.Nullable CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(@org.jetbrains.annotations.Nullable Editable s) {
            }
        }));

        CheckBox cb_agreement2 = (CheckBox) findCachedViewById(DebugPadIds.cb_agreement);
        cb_agreement2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                refreshLoginButton();
            }
        });

        ImageView btn_close = (ImageView) findCachedViewById(DebugPadIds.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                StatisticTracker.trackEventWithParams("login_back_clicked");

                // The fragment only reports the tap; the host decides how to leave.
                OnCloseListener closeListener = LoginFragment.this.closeListener;
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        // Makes two clickable ranges in the agreement text: the first 《…》 pair opens the user
        // agreement and the last pair opens the child agreement.
        final SpannableString txt_agreement = new SpannableString(getString(StringIds.txt_agreement));
        ClickableSpan spannableUserAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                StatisticTracker.trackEventWithParams("login_user_agreement_clicked");
                openUserAgreement();
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                // Draws the links in the primary blue without an underline; with no context only
                // the color change is skipped.
                ds.setUnderlineText(false);
                Context context = getContext();
                if (context != null) {
                    ds.setColor(ContextCompat.getColor(context, ColorIds.colorPrimaryBlue));
                }
            }
        };
        int startIndex = -1;
        // Scans forward for the first 《; the loop stops at the first match.
        for (int i = 0, txt_agreement_length = txt_agreement.length(); i < txt_agreement_length; ++i) {
            if (Intrinsics.areEqual(String.valueOf(txt_agreement.charAt(i)), "《")) {
                startIndex = i;
                break;
            }
        }
        int endIndex = -1;
        for (int i = 0, txt_agreement_length = txt_agreement.length(); i < txt_agreement_length; ++i) {
            if (Intrinsics.areEqual(String.valueOf(txt_agreement.charAt(i)), "》")) {
                endIndex = i;
                break;
            }
        }
        // The end is one past the 》 because setSpan's end is exclusive, so the brackets are
        // clickable too. With 《 at 3 and 》 at 8 the span covers [3, 9).
        txt_agreement.setSpan(spannableUserAgreement, startIndex, endIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan spannableChildAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                StatisticTracker.trackEventWithParams("login_child_agreement_clicked");
                openChildAgreement();
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                ds.setUnderlineText(false);
                Context context = getContext();
                if (context != null) {
                    ds.setColor(ContextCompat.getColor(context, ColorIds.colorPrimaryBlue));
                }
            }
        };

        startIndex = -1;
        // Scans backward for the last 《 and 》. If the text holds a single pair, both spans cover
        // the same range. With a second pair at 10 and 15, this span is [10, 16).
        for (int i = txt_agreement.length() - 1; i >= 0; i--) {
            if (Intrinsics.areEqual(String.valueOf(txt_agreement.charAt(i)), "《")) {
                startIndex = i;
                break;
            }
        }
        endIndex = -1;
        for (int i = txt_agreement.length() - 1; i >= 0; i--) {
            if (Intrinsics.areEqual(String.valueOf(txt_agreement.charAt(i)), "》")) {
                endIndex = i;
                break;
            }
        }
        txt_agreement.setSpan(spannableChildAgreement, startIndex, endIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tv_agreement = (TextView) findCachedViewById(DebugPadIds.tv_agreement);
        Intrinsics.checkNotNullExpressionValue(tv_agreement, "tv_agreement");
        // A transparent highlight stops the tapped link from showing a colored background.
        tv_agreement.setHighlightColor(ContextCompat.getColor(AppContextHolder.INSTANCE.getContext(), ColorIds.transparent));
        TextView tv_agreement2 = (TextView) findCachedViewById(DebugPadIds.tv_agreement);
        Intrinsics.checkNotNullExpressionValue(tv_agreement2, "tv_agreement");
        tv_agreement2.setText(txt_agreement);
        TextView tv_agreement3 = (TextView) findCachedViewById(DebugPadIds.tv_agreement);
        Intrinsics.checkNotNullExpressionValue(tv_agreement3, "tv_agreement");
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv_agreement3.setMovementMethod(LinkMovementMethod.getInstance());

        BYLoadingView loading = (BYLoadingView) findCachedViewById(DebugPadIds.loading);
        // Sets the loading view to the same status the request callbacks use after an answer, so
        // the form starts out usable.
        loading.setLoadingStatus(11);
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops views of the destroyed hierarchy from being returned after the view
        // is recreated on a back-stack return.
        clearViewCache();
    }

    /**
     * Returns the cached view for an id, or looks it up under getView() and caches the result.
     * Returns null whenever the fragment has no view, such as before onCreateView or after
     * onDestroyView.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<Integer, View>();
        }

        Integer key = id;
        View view = (View) this.viewCache.get(key);
        // A null lookup result is also stored, but get() returns null for it, so that id is looked
        // up again on the next call.
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(key, view);
        }

        return view;
    }

    /**
     * Fragment初始化
     */
    public static final class Companion {
        @NotNull
        public LoginFragment newInstance() {
            return new LoginFragment();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Holds a single shared Toast so that a new message replaces the one on screen instead of
     * queuing behind it.
     */
    public static final class ToastHelper {
        public static Toast currentToast;
        public static final ToastHelper INSTANCE;

        /**
         * Cancels any toast still showing, builds a short toast with the application context and
         * shows it, then keeps it for the next call to cancel.
         */
        public final void show2(String message) {
            if (currentToast == null) {
                currentToast = Toast.makeText(AppContextHolder.INSTANCE.getContext(), (CharSequence) message, Toast.LENGTH_SHORT);
            } else {
                if (currentToast == null) {
                    Intrinsics.throwNpe();
                }

                currentToast.cancel();
                currentToast = Toast.makeText(AppContextHolder.INSTANCE.getContext(), (CharSequence) message, Toast.LENGTH_SHORT);
            }

            if (currentToast == null) {
                Intrinsics.throwNpe();
            }

            currentToast.show();
        }

        private ToastHelper() {
        }

        static {
            ToastHelper helper = new ToastHelper();
            INSTANCE = helper;
        }
    }

    /**
     * Implemented by the host activity and set through setCloseListener.
     */
    public interface OnCloseListener {
        public void onClose();
    }

    /**
     * Called only for a successful login that is not a first login.
     */
    public interface OnLoginSuccessListener {
        public void onLoginSuccess();
    }
}
