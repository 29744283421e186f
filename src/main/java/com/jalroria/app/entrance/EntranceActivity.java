/*
 * Launch screen that decides where the app goes next. onCreate checks storage permission,
 * requesting it if needed, and then loads the remote global config. Success and failure both store
 * the AI scoring model settings, instrument list and tutorial data in ScoreResManager, may start a
 * model download, and end in decideLaunchRoute. That method posts a delayed route to the welcome
 * guide, the home page or the start ad, and each route finishes this activity. Every delayed step
 * goes through one handler, so onDestroy can cancel all pending routes.
 */
package com.jalroria.app.entrance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.jalroria.app.R;
import com.jalroria.app.advertisement.StartAdvertisementActivity;
import com.jalroria.app.advertisement.bean.AdvertisementLocalData;
import app.advertisement.AdvertisementCache;
import app.config.ConfigLoader;
import com.jalroria.app.common.config.AiTutorialVideoBean;
import com.jalroria.app.common.config.GlobalConfigResBean;
import com.jalroria.app.common.config.ScoreConfigBean;
import com.jalroria.app.common.config.ScoreInstrumentBean;
import com.jalroria.app.common.config.score.model.ScoreResManager;
import app.router.UriNavigator;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.jalroria.lib.biz.app.framework.BaseActivity;
import com.jalroria.lib.biz.network.ApiException;
import com.jalroria.lib.biz.network.DefaultCallback;
import com.jalroria.lib.biz.network.ErrorCode;
import permission.request.PermissionCallback;
import permission.request.PermissionHelper;
import com.jalroria.lib.storage.kv.StorageManager;
import com.jalroria.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public final class EntranceActivity extends BaseActivity {

    /**
     * Created on the thread running field initialisation, the main thread for an activity, so
     * every posted runnable runs there, and onDestroy clears them all at once.
     */
    public final Handler handler = new Handler();

    /**
     * Replaced in decideLaunchRoute by the stored "isFirstLaunch" value; null there means first
     * launch, and any stored value means a later launch.
     */
    public Boolean firstLaunchFlag = Boolean.TRUE;

    public final Runnable homeRunnable = new Runnable() {

        public final void run() {
            final DefaultUriRequest uriRequest = new DefaultUriRequest(EntranceActivity.this, "jalroria-music://home/");
            uriRequest.putExtra("from", "entrance");

            Intent intent = EntranceActivity.this.getIntent();
            if ((intent.getData() != null)) {
                intent = EntranceActivity.this.getIntent();
                Uri data = intent.getData();
                final String scheme = "jalroria-music";
                if (Objects.equals(scheme, data != null ? data.getScheme() : null)) {
                    intent = EntranceActivity.this.getIntent();
                    data = intent.getData();
                    final String host = "entrance";
                    if (!Objects.equals(data != null ? data.getHost() : null, host)) {
                        intent = EntranceActivity.this.getIntent();
                        final String dataString = intent.getDataString();
                        uriRequest.putExtra("scheme_uri", dataString);
                    }
                }
            }
            final UriNavigator navigator = UriNavigator.INSTANCE;
            navigator.dispatch(uriRequest);
            EntranceActivity.this.finish();
        }
    };

    /**
     * Opens the welcome guide by URI and finishes this activity, so Back does not return to the
     * launch screen.
     */
    public final Runnable welcomeRunnable = new Runnable() {

        @Override
        public final void run() {
            UriNavigator.INSTANCE.openUri(EntranceActivity.this, "jalroria-music://entrance/welcome");
            EntranceActivity.this.finish();
        }
    };

    /**
     * Every route waits about 1000 ms. First launch goes to welcome. A jalroria-music link goes home
     * with no ad. Any other launch checks the ad cache when the delay ends and opens the ad or
     * home with no further delay.
     */
    public final void decideLaunchRoute() {
        // The stored value is cast to Boolean; the check below tests only for null, so the stored
        // TRUE matters only by being present.
        this.firstLaunchFlag = (Boolean) StorageManager.Companion.getInstance().get("isFirstLaunch");
        final Boolean flag = firstLaunchFlag;
        if (flag == null) {
            // 首次启动，进入新手引导页
            openWelcomeDelayed(1000);
            // 把第一次启动 App 的标志缓存下来
            StorageManager.Companion.getInstance().put("isFirstLaunch", Boolean.TRUE);
        } else {
            Intent intent = this.getIntent();
            if (intent.getData() != null) {
                intent = this.getIntent();
                final Uri uri = intent.getData();
                final String scheme = "jalroria-music";
                if (Objects.equals(scheme, uri != null ? uri.getScheme() : null)) {
                    // 通过 scheme 唤起，直接进入主页
                    openHomeDelayed(1000);
                } else {
                    // 普通的启动App。如果没有广告要展示，就跳转至主界面。
                    this.handler.postDelayed(new Runnable() {

                        public final void run() {
                            // The ad cache is read when the delay ends, not when it is posted,
                            // giving AdvertisementCache.start in loadGlobalConfig about a second
                            // more to fill it.
                            AdvertisementLocalData data = AdvertisementCache.getTargetAdvertisementLocalData();
                            if (data == null) {
                                openHomeDelayed(0);
                            } else {
                                startAdvertisementActivity(0, data);
                            }
                        }
                    }, 1000);
                }
            } else {
                this.handler.postDelayed(new Runnable() {

                    public final void run() {
                        AdvertisementLocalData data = AdvertisementCache.getTargetAdvertisementLocalData();
                        if (data == null) {
                            openHomeDelayed(0);
                        } else {
                            startAdvertisementActivity(0, data);
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Posts the ad screen after the given delay, passing the ad data under "key_ad_data";
     * AdvertisementLocalData must therefore be Parcelable or Serializable for putExtra to accept
     * it.
     */
    public final void startAdvertisementActivity(int delay, final AdvertisementLocalData advertisementLocalData) {
        this.handler.postDelayed(new Runnable() {

            public final void run() {
                final Intent intent = new Intent(EntranceActivity.this, StartAdvertisementActivity.class);
                intent.putExtra("key_ad_data", advertisementLocalData);
                EntranceActivity.this.startActivity(intent);
                EntranceActivity.this.finish();
            }
        }, delay);
    }

    public final void openHomeDelayed(int delay) {
        handler.postDelayed(homeRunnable, delay);
    }

    public final void openWelcomeDelayed(int delay) {
        this.handler.postDelayed(this.welcomeRunnable, delay);
    }

    /**
     * The ad cache starts and the score zip cache is cleared before the network fetch, so both run
     * whatever the fetch result. Both callbacks must end in decideLaunchRoute; any branch that
     * returns early leaves the user on this screen.
     */
    public final void loadGlobalConfig() {
        AdvertisementCache.start();
        ScoreResManager.instance.clearZipCache();
        final ConfigLoader configLoader = ConfigLoader.INSTANCE;
        final DefaultCallback<GlobalConfigResBean> callback = new DefaultCallback<GlobalConfigResBean>() {
            @Override
            public void onData(final GlobalConfigResBean dataBean) {
                if (dataBean != null) {
                    final ScoreConfigBean score = dataBean.getScore();
                    // A download starts only when ScoreResManager reports the given URL's model as
                    // not valid, and the model config is saved after that call.
                    if (!ScoreResManager.instance.isModelValid(score.getAiModelDownloadUrl())) {
                        EntranceActivity.this.downloadAiModel(score.getAiModelDownloadUrl(), score.isPublic());
                    }
                    ScoreResManager.instance.saveModelConfig(score.getAiModelDownloadUrl(), score.isPublic(), score.getAiModelMD5());
                    // A null instrument list from the server falls back to the defaults.
                    if (score.getInstrumentFiles() != null) {
                        final ScoreResManager scoreResManager = ScoreResManager.instance;
                        final ArrayList<ScoreInstrumentBean> instrumentFiles = score.getInstrumentFiles();
                        scoreResManager.setInstruments(instrumentFiles);
                    } else {
                        ScoreResManager.instance.saveDefaultInstruments();
                    }
                    // AI评分教程视频url
                    final String url = score.getAiTutorialVideoUrl();
                    if (url != null) {
                        ScoreResManager.instance.setAiTutorialVideoUrl(url);
                    }
                    // AI评分教程视频列表
                    final ArrayList<AiTutorialVideoBean> videoes = score.getAiTutorialVideoes();
                    if (videoes != null) {
                        ScoreResManager.instance.setAiTutorialVideos(videoes);
                    }
                    // 倒计时时间
                    ScoreResManager.instance.setCountdown(score.getScoreCountdown());
                    ScoreResManager.instance.setExamSingBpm(score.getSingBpm());
                    // 决策第一次启动页或者广告页
                    decideLaunchRoute();
                } else {
                    // A null body is turned into a server error and sent to onError, so it gets
                    // the same local fallbacks and still routes on.
                    onError(new ApiException.ServerException(ErrorCode.ERROR_SERVER_INTERNAL_DATA.getCode(), null, "global config data is null"));
                }
            }

            @Override
            public void onError(final ApiException exception) {
                // With no remote model URL stored from an earlier fetch, the config falls back to
                // the model path bundled in the app.
                String modelUrl = ScoreResManager.instance.getModelDownloadUrl();
                // 如果没有ai模型下载地址，则使用App内置的模型
                if (modelUrl == null || modelUrl.length() == 0) {
                    ScoreResManager.instance.saveModelConfig("score/ai/piano-model.tflite", 1, "c6a0d8f678b498c3ec76f94884b45917");
                }

                // Instruments saved by an earlier successful fetch are kept; defaults are written
                // only when none are stored.
                final Collection<?> instruments = ScoreResManager.instance.getInstruments();
                // 优先使用上次成功拉去的配置文件
                if (instruments == null || instruments.isEmpty()) {
                    ScoreResManager.instance.saveDefaultInstruments();
                }

                // 如果本地没有下载模型，则主动下载模型
                final String url = ScoreResManager.instance.getModelDownloadUrl();
                final int isPublic = ScoreResManager.instance.getModelIsPublic();
                if (!ScoreResManager.instance.isModelValid(url)) {
                    downloadAiModel(url, isPublic);
                }
                // 决策第一次启动页或者广告页
                decideLaunchRoute();
            }
        };
        configLoader.fetchConfig(callback);
    }

    /**
     * Location is requested with storage, but only the storage result decides the flow.
     */
    public final void requestStoragePermission() {
        final PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
        final String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};
        final PermissionCallback callback = new PermissionCallback() {

            @Override
            public void onGranted(final List<String> grantedPermissions) {
                final String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
                // If storage is not in the granted list, nothing happens here.
                if (grantedPermissions.contains(storagePermission)) {
                    EntranceActivity.this.loadGlobalConfig();
                }
            }

            @Override
            public void onDenied(final List<String> onceDeniedPermissions, final List<String> alwaysDeniedPermissions) {
                final String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
                // When storage is denied, once or for good, the user is sent to this app's system
                // settings page and config is never loaded, so the launch screen stays. If only
                // location was denied, startup goes on.
                if (onceDeniedPermissions.contains(storagePermission) || alwaysDeniedPermissions.contains(storagePermission)) {
                    ToastUtil.show(EntranceActivity.this, "该应用需要使用您的存储权限");
                    //引导用户去手机设置去查看权限
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", EntranceActivity.this.getPackageName(), null));
                    // If no activity handles the settings intent, the exception is printed and the
                    // user stays on this screen.
                    try {
                        EntranceActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    EntranceActivity.this.loadGlobalConfig();
                }
            }
        };

        // 第四个参数使用默认值
        permissionHelper.requestPermissions(
            this,
            permissions,
            callback,
            null
        );
    }

    /**
     * Runs only when the download status is INITIAL, so repeated calls from either config callback
     * cannot start a second download.
     */
    public final void downloadAiModel(final String url, final int isPublic) {

        if (ScoreResManager.instance.getDownloadStatus() != ScoreResManager.DownloadStatus.INITIAL) return;

        ScoreResManager.instance.startDownload(url, isPublic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_entrance);

        // Only the storage permission is checked here; location is not needed to skip the request.
        if (PermissionHelper.INSTANCE.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            loadGlobalConfig();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending runnable and message, so no route or ad screen opens
        // after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
