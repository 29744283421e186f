/*
 * Builds a debug screen whose rows show and change the network environment and the encryption
 * switch, show the push code, build number and branch, and start route tests. onCreate inflates
 * the layout, then initDebugViews looks up each row once through the view cache and binds it.
 * Environment and encryption rows open confirm dialogs; on confirm they write the new value to
 * StorageManager and exit the process, so the choice applies from the next launch. The scanner row
 * asks for camera and storage permissions, opens the QR scanner, and onActivityResult feeds the
 * scanned text into a route input dialog.
 */
package com.jalroria.app.music.account.ui.debug;

import android.content.DialogInterface;
import com.sankuai.waimai.router.Router;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalroria.app.common.JalroRiaBaseActivity;
import com.jalroria.lib.storage.kv.StorageManager;

import app.common.util.AppInfoHolder;
import app.profile.ProfileController;
import app.resources.DebugPadIds;
import app.resources.DebugPadLayouts;
import app.launch.StringIds;
import app.dialog.route.RouteParaInputDialog;
import permission.request.PermissionCallback;
import permission.request.PermissionHelper;
import com.shared.lib.scanner.QrScanner;
import com.jalroria.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

public final class DebugPadActivity extends JalroRiaBaseActivity implements View.OnClickListener {
    /**
     * Tag used for the scanner result log line in onActivityResult.
     */
    public final String logTag = "DebugPadActivityDebug";
    /**
     * Maps view IDs to views found by findViewById. It stays null until the first lookup creates
     * it.
     */
    public HashMap viewCache;

    /**
     * Needs the layout already set by onCreate, since every lookup here goes through findViewById.
     */
    public final void initDebugViews() {
        ((ImageView) _$_findCachedViewById(DebugPadIds.btn_back)).setOnClickListener(this);
        ConstraintLayout cl_switch_env = (ConstraintLayout) _$_findCachedViewById(DebugPadIds.cl_switch_env);
        cl_switch_env.setVisibility(View.VISIBLE);
        StorageManager envStorage = StorageManager.Companion.getInstance();
        // An unset key defaults to "TEST", so a fresh install counts as the test environment. The
        // flag is read once here, and each click passes this same value to the dialog.
        final boolean isTestEnv = "TEST".equals((String) envStorage.get("key_debug_apk_net_environment", "TEST"));
        ((ConstraintLayout) _$_findCachedViewById(DebugPadIds.cl_switch_env)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                DebugPadActivity.this.showEnvSwitchDialog(isTestEnv);
            }
        });
        TextView tv_switch_env = (TextView) _$_findCachedViewById(DebugPadIds.tv_switch_env);
        // The label shows the current environment. Tapping offers the other one, so "TEST" shows
        // the test label and the dialog offers RELEASE.
        tv_switch_env.setText(isTestEnv ? getString(StringIds.txt_current_env_test_clc_to_switch)
                : getString(StringIds.txt_current_env_release_clc_to_switch));
        ConstraintLayout cl_push_code = (ConstraintLayout) _$_findCachedViewById(DebugPadIds.cl_push_code);
        cl_push_code.setVisibility(View.VISIBLE);
        StorageManager storage = StorageManager.Companion.getInstance();
        TextView tv_push_code = (TextView) _$_findCachedViewById(DebugPadIds.tv_push_code);
        // Falls back to the literal "unknow" when no "regId" is stored.
        tv_push_code.setText("pushCode: " + ((String) storage.get("regId", "unknow")));
        ConstraintLayout cl_switch_encrypt_decrypt = (ConstraintLayout) _$_findCachedViewById(DebugPadIds.cl_switch_encrypt_decrypt);
        cl_switch_encrypt_decrypt.setVisibility(View.VISIBLE);
        StorageManager encryptStorage = StorageManager.Companion.getInstance();
        // The default is "OPEN", so encryption counts as closed only when the stored value is
        // exactly "CLOSE". Any other value, such as "OPEN" or a missing key, gives false.
        final boolean isEncryptClose = "CLOSE".equals(encryptStorage.get("key_debug_apk_network_encrypt_switcher", "OPEN"));
                ((ConstraintLayout) _$_findCachedViewById(DebugPadIds.cl_switch_encrypt_decrypt)).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        DebugPadActivity.this.showEncryptSwitchDialog(isEncryptClose);
                    }
                });
                TextView tv_switch_encrypt_decrypt = (TextView) _$_findCachedViewById(DebugPadIds.tv_switch_encrypt_decrypt);
                tv_switch_encrypt_decrypt.setText(isEncryptClose ? getString(StringIds.txt_current_net_encrypt_close_clc_to_switch)
                        : getString(StringIds.txt_current_net_encrypt_open_clc_to_switch));
                ConstraintLayout cl_jenkins_build_number = (ConstraintLayout) _$_findCachedViewById(DebugPadIds.cl_jenkins_build_number);
                cl_jenkins_build_number.setVisibility(View.VISIBLE);
                TextView tv_jenkins_build_number = (TextView) _$_findCachedViewById(DebugPadIds.tv_jenkins_build_number);
                // Reads the build number from the app's meta-data and shows it as text.
                tv_jenkins_build_number.setText(String.valueOf(AppInfoHolder.Companion.getMetaDataInt("JENKINS_BUILD_NUMBER")));

                ConstraintLayout cl_jenkins_build_git_branch = (ConstraintLayout) _$_findCachedViewById(DebugPadIds.cl_jenkins_build_git_branch);
                cl_jenkins_build_git_branch.setVisibility(View.VISIBLE);
                TextView tv_jenkins_build_git_branch = (TextView) _$_findCachedViewById(DebugPadIds.tv_jenkins_build_git_branch);
                tv_jenkins_build_git_branch.setText(String.valueOf(AppInfoHolder.Companion.getMetaDataString("JENKINS_BUILD_GIT_BRANCH")));

                ((ConstraintLayout) _$_findCachedViewById(DebugPadIds.cl_router_test)).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        new RouteParaInputDialog(DebugPadActivity.this).show();
                    }
                });
                ((ConstraintLayout) _$_findCachedViewById(DebugPadIds.cl_scanner_router_test)).setOnClickListener(new View.OnClickListener() {

                    public final void onClick(View view) {
                        // Both permissions are requested together. The result arrives in one of
                        // the two callbacks below.
                        PermissionHelper.INSTANCE.requestPermissions(DebugPadActivity.this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, new PermissionCallback() {
                            public void onGranted(List<String> permissions) {
                                // Opens the scanner only when both permissions are in the granted
                                // list. If only one is granted, this does nothing.
                                if (permissions.contains("android.permission.CAMERA") && permissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                                    openScanner();
                                }
                            }

                            public void onDenied(List<String> onceDeniedPermissions, List<String> alwaysDeniedPermissions) {
                                // Opens the app's system settings page when camera was denied this
                                // time or permanently, or storage was denied permanently. Any other
                                // denial still opens the scanner.
                                if (onceDeniedPermissions.contains("android.permission.CAMERA") || alwaysDeniedPermissions.contains("android.permission.CAMERA") || alwaysDeniedPermissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                                    ToastUtil.show(DebugPadActivity.this, "需要使用您的相机权限");
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", DebugPadActivity.this.getPackageName(), null));
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    openScanner();
                                }
                            }
                        }, null);

                    }

                });
    }

    /**
     * Gets the profile service registered under the name "userService" from the router and logs
     * out through it.
     */
    public final void logout() {
        ProfileController profileController = (ProfileController) Router.getService(ProfileController.class, "userService");
        profileController.logout();
    }

    /**
     * Turns off the beep and vibration, then starts the scanner with QrScanner.REQUEST_CODE.
     * onActivityResult checks that same code.
     */
    public final void openScanner() {
        QrScanner scanner = QrScanner.from(this);
        scanner.setPlayBeep(false);
        scanner.setShake(false);
        scanner.start(QrScanner.REQUEST_CODE);
    }

    public final void showEnvSwitchDialog(boolean isTestEnv) {
        // Offers the opposite of the current environment: true gives "RELEASE", false gives
        // "TEST".
        final String targetEnv = isTestEnv ? "RELEASE" : "TEST";
        new AlertDialog.Builder(this).setTitle(getString(StringIds.txt_switch_network_env)).setMessage("切换为" + targetEnv + "环境并重启应用？").setNegativeButton(StringIds.txt_cancel, DismissClickListener.instance).setPositiveButton(StringIds.txt_confirm, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // Order on confirm: log out, store the new environment, then end the process. The
                // stored value is read again in initDebugViews on the next launch.
                DebugPadActivity.this.logout();
                StorageManager storage = StorageManager.Companion.getInstance();
                storage.put("key_debug_apk_net_environment", targetEnv);
                System.exit(0);
                // Runs only if System.exit returns, which it does not when the process ends.
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            }
        }).show();
    }

    public final void showEncryptSwitchDialog(boolean isEncryptClose) {
        // true (currently closed) offers "OPEN", and false offers "CLOSE".
        // EncryptSwitchConfirmListener stores the chosen value and exits.
        final String targetState = isEncryptClose ? "OPEN" : "CLOSE";
        new AlertDialog.Builder(this).setTitle(getString(StringIds.txt_switch_network_encrypt_state)).setMessage("切换为" + targetState + "状态并重启应用？").setNegativeButton(StringIds.txt_cancel, DismissEncryptClickListener.instance).setPositiveButton(StringIds.txt_confirm, new EncryptSwitchConfirmListener(targetState)).show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only this screen's scanner request. resultCode -1 is Activity.RESULT_OK, so
        // cancelled scans and missing data are ignored.
        if (requestCode == QrScanner.REQUEST_CODE && resultCode == -1 && data != null) {
            String codedContent = data.getStringExtra("codedContent");
            Log.d(this.logTag, "onActivityResult: " + codedContent);
            // A successful result with no "codedContent" extra is logged as null and opens no
            // dialog.
            if (codedContent != null) {
                RouteParaInputDialog dialog = new RouteParaInputDialog(this);
                dialog.setPresetUrl(codedContent);
                dialog.show();
            }
        }
    }

    /**
     * Only the back button is registered with this listener. Every other row has its own anonymous
     * listener.
     */
    public void onClick(View v) {
        if (v.getId() == DebugPadIds.btn_back) {
            onBackPressed();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DebugPadLayouts.activity_debug);
        // Called after setContentView so the views looked up in initDebugViews exist.
        initDebugViews();
    }

    /**
     * First call for an ID does findViewById and caches the result. Later calls return the cached
     * view.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A cached null counts as a miss. An ID not in the layout is looked up again on every call
        // and stored as null each time.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
