/*
 * Stand-in for ShareSDK (not served). A platform shares through what the device has: WeChat
 * through the served WeChat OpenSDK (when WeChat is installed), text messages through the SMS app,
 * the others through the system share sheet. Each outcome goes to the listener: sent (complete) or
 * not possible (error). Signing in (showUser) needs the platform's app, which answers the app
 * itself; without it the listener gets an error.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_WEBPAGE = 9;

    /** What a share carries, as OnekeyShare collects it. */
    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public String imageUrl;
        public String imagePath;
        public String videoUrl;
        public String filePath;
        public boolean hasImageData;
    }

    protected PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Forgets a stored sign-in; the stand-in stores none. */
    public void removeAccount(boolean removeCookie) {
    }

    /** Whether to sign in through the platform's app only; the stand-in always needs the app. */
    public void SSOSetting(boolean disabled) {
    }

    /** Signs in and reads the user; answered by the platform's app, so an error without it. */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(getName() + " client is not installed"));
        }
    }

    /** Shares params from context; the default opens the system share sheet with the text. */
    public void share(Context context, ShareParams params) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (params.title != null) send.putExtra(Intent.EXTRA_SUBJECT, params.title);
        send.putExtra(Intent.EXTRA_TEXT, text(params));
        start(context, Intent.createChooser(send, params.title));
    }

    /** The text to send: the share's text, then its link. */
    protected static String text(ShareParams params) {
        StringBuilder sb = new StringBuilder();
        if (params.text != null) sb.append(params.text);
        String link = params.url != null ? params.url : params.videoUrl != null ? params.videoUrl : params.imageUrl;
        if (link != null) sb.append(sb.length() > 0 ? " " : "").append(link);
        return sb.toString();
    }

    protected final void start(Context context, Intent intent) {
        if (context == null) context = MobSDK.getContext();
        try {
            if (context == null) throw new IllegalStateException("no context");
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalStateException e) {
            error(e);
            return;
        }
        complete();
    }

    protected final void complete() {
        if (listener != null) listener.onComplete(this, SHARE_WEBPAGE, new HashMap<>());
    }

    protected final void error(Throwable t) {
        if (listener != null) listener.onError(this, SHARE_WEBPAGE, t);
    }
}
