/*
 * Gates microphone use behind the RECORD_AUDIO runtime permission and sends the user to this app's
 * system settings page when access is refused. The static methods forward to the shared companion
 * PermissionRequester. PermissionRequester checks the permission through PermissionHelper and, if
 * it is missing, requests it with a RecordAudioPermissionCallback. That callback holds the
 * activity and the listener, so the result can either run the listener or open settings.
 */
package app.audio.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.jalroria.app.common.JalroRiaBaseActivity;

import java.util.List;

import permission.request.PermissionCallback;
import permission.request.PermissionHelper;

import com.jalroria.lib.util.ToastUtil;

public final class AudioPermissionHelper {
    public static final AudioPermissionHelper.PermissionRequester companion = new AudioPermissionHelper.PermissionRequester();

    /**
     * Runs the caller's work once microphone access is available; none of the denial paths shown
     * ever call it.
     */
    public interface PermissionGrantListener {
        void onGranted();
    }

    /** The callers' static form of companion.requestRecordAudio. */
    public static void requestRecordAudio(JalroRiaBaseActivity activity, PermissionGrantListener listener) {
        companion.requestRecordAudio(activity, listener);
    }

    /** The callers' static form of companion.openAppSettings. */
    public static void openAppSettings(JalroRiaBaseActivity activity) {
        companion.openAppSettings(activity);
    }

    public static final class PermissionRequester {

        public final void requestRecordAudio(JalroRiaBaseActivity activity, AudioPermissionHelper.PermissionGrantListener listener) {

            // Below API 23 permissions are granted at install time, so the listener runs at once
            // and no request is made.
            if (Build.VERSION.SDK_INT >= 23) {
                if (PermissionHelper.INSTANCE.hasPermissions(activity, "android.permission.RECORD_AUDIO")) {
                    listener.onGranted();
                } else {
                    // Here the listener is left to the callback, so it runs only after the request
                    // result arrives.
                    PermissionHelper.INSTANCE.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, new RecordAudioPermissionCallback(activity, listener), (String)null);
                }
            } else {
                listener.onGranted();
            }
        }

        public final void openAppSettings(JalroRiaBaseActivity activity) {

            // Acts only when WRITE_EXTERNAL_STORAGE is missing. It opens this app's details page
            // in system settings, then finishes the activity with a message, even if the settings
            // screen could not be started.
            if (!PermissionHelper.INSTANCE.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), (String)null));

                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.finishWithMessage("该应用需要使用您的存储权限");
            }
        }

        public static final class RecordAudioPermissionCallback implements PermissionCallback {
            private final PermissionGrantListener listener;
            private final JalroRiaBaseActivity activity;

            @Override
            public void onGranted(List<String> grantedPermissions) {

                // A grant result that does not include RECORD_AUDIO is ignored, and the listener
                // is not called.
                if (grantedPermissions.contains("android.permission.RECORD_AUDIO"))
                    this.listener.onGranted();
            }

            @Override
            public void onDenied(List<String> onceDeniedPermissions, List<String> alwaysDeniedPermissions) {

                // If RECORD_AUDIO is in neither denied list, it is treated as granted and sent
                // through onGranted. Otherwise a toast is shown and the settings page is opened so
                // the user can grant access by hand, and the listener is not called.
                if (!onceDeniedPermissions.contains("android.permission.RECORD_AUDIO") && !alwaysDeniedPermissions.contains("android.permission.RECORD_AUDIO")) {
                    this.onGranted(kotlin.collections.CollectionsKt.listOf(new String[]{"android.permission.RECORD_AUDIO"}));
                } else {
                    ToastUtil.show(this.activity, "该功能需要使用您的麦克风");
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", this.activity.getPackageName(), (String)null));

                    try {
                        this.activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            public RecordAudioPermissionCallback(JalroRiaBaseActivity activity, PermissionGrantListener listener) {
                this.activity = activity;
                this.listener = listener;
            }
        }
    }
}
