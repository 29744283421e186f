/*
 * Boots the app process. onCreate hands off to initMainProcess, which runs a fixed chain of setup
 * steps only in the main process. Later steps depend on earlier ones: the key-value store is set
 * up before the header provider and startup callbacks read or write it, and ApiServiceFactory is
 * set up before the startup requests use it. LocationListener saves a location that the client
 * header reads. The lifecycle callbacks share currentActivity to decide, each time a screen
 * resumes, whether the floating audio view is shown, cleared or stopped.
 */
package com.jalroria.app.music;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalroria.app.common.auth.WeChatUtil;
import com.jalroria.app.common.config.score.sound.SoundPoolManager;
import com.jalroria.app.entrance.EntranceActivity;
import com.jalroria.app.jigou.course.CoursePptActivity;
import com.jalroria.app.jigou.course.CourseVideoActivity;
import com.jalroria.app.music.account.ui.setting.SettingActivity;
import com.jalroria.app.music.home.HomeActivity;
import com.jalroria.app.music.multi.demo.DemonstrationActivity;
import com.jalroria.app.music.multi.simplevideo.SimpleVideoActivity;
import com.jalroria.app.music.pgc.PGCDetailActivity;
import com.jalroria.app.music.score.ScoreActivity;
import com.jalroria.app.music.score.practice.AiPracticeActivity;
import com.jalroria.app.music.score.practice.AiPromoteActivity;
import com.jalroria.app.music.score.video.ScoreVideoActivity;
import com.jalroria.app.music.ugc.upload.service.UGCUploadDataManager;
import com.jalroria.app.music.ugc.video.LittleShowActivity;
import com.jalroria.lib.biz.app.framework.BaseApplication;
import com.jalroria.lib.biz.network.BizCall;
import com.jalroria.lib.biz.network.BizCallAdapterFactory;
import com.jalroria.lib.biz.network.interceptors.HeaderInterceptor;
import com.jalroria.lib.biz.network.interceptors.HttpHeader;
import com.jalroria.lib.biz.network.interceptors.HttpHeaderProvider;
import com.jalroria.lib.biz.network.interceptors.NetworkLogInterceptor;
import com.jalroria.lib.biz.payment.impl.WXPaymentManager;
import com.jalroria.lib.biz.security.encrypt.EncryptAndDecryptInterceptor;
import com.jalroria.lib.biz.webview.impl.payment.PaymentParaDeserializer;
import com.jalroria.lib.biz.webview.impl.payment.PaymentParaResponse;
import com.jalroria.lib.lbs.Location;
import com.jalroria.lib.lbs.LocationManager;
import com.jalroria.lib.storage.kv.StorageManager;
import com.jalroria.lib.storage.kv.StorageSetting;
import com.jalroria.lib.storage.kv.impl.mmkv.MMKVStorage;
import com.jalroria.lib.utils.AppInfo;
import com.jalroria.lib.wvsupport.BridgeConfig;
import com.getui.gs.ias.core.GsConfig;
import com.google.gson.GsonBuilder;
import com.liulishuo.filedownloader.FileDownloader;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import app.boot.BootManager;
import app.boot.ProcessUtils;
import app.launch.TabConfigDataHelper;
import app.home.data.ArtTypeApi;
import app.home.data.CourseTabApi;
import app.common.UrlConfig;
import app.audio.floatview.FloatAudioManager;
import app.hotfix.FlutterPatchManager;
import app.profile.ProfileController;
import app.push.PushHelper;
import app.router.FlutterRouteHandler;
import app.router.LoginRouteHandler;
import app.router.MusicSchemeHandler;
import app.router.ProfileRouteHandler;
import app.router.ScoreRouteHandler;
import app.router.WebRouteHandler;
import com.music.app.common.util.DeviceIdProvider;
import app.common.util.Logger;
import app.common.util.UserHelper;
import app.activity.tracker.ActivityTracker;
import com.music.lib.biz.security.SessionInterceptor;
import com.music.lib.channel.ChannelRegistry;
import com.music.lib.channel.getui.GetuiChannelFactory;
import com.music.lib.config.AppImageConfig;
import com.jalroria.lib.imageloader.framework.ImageLoader;
import com.music.lib.image.loader.ImageLoaderConfig;
import lib.network.ApiServiceFactory;
import com.music.lib.network.ApiServiceInitializer;
import com.jalroria.lib.share.ShareKit;
import task.scheduler.TaskExecutor;
import com.jalroria.lib.task.manager.TaskManager;
import lib.util.JsonUtils;
import lib.util.AppUtil.AppContextHolder;
import lib.utils.DisplayUtils;
import com.music.lib.utils.NetworkUtils;
import com.navigation.router.core.RouterFacade;
import com.navigation.router.core.config.RouteHandlerGroup;
import com.navigation.router.core.config.RouterConfig;
import com.navigation.router.core.config.RouterSettings;
import com.navigation.router.core.impl.RouterConfigImpl;
import com.screen.adaptation.ScreenAdaptation;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.video.player.config.VideoPlayerStrategy;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Reflection;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Android creates this class in every process of the app, but initialization runs only in the main
 * process.
 */
public final class MusicApplication extends BaseApplication {
   /**
    * Accessor object that exposes logTag to helpers such as OssInitListener and the client header
    * provider.
    */
   public static final Companion Companion = new Companion();
   /**
    * The Kotlin simple name of this class, set once in the static block, or an empty string if
    * that name is unavailable.
    */
   public static final String logTag;
   /**
    * Holds the most recently paused activity. onActivityResumed reads it as the screen being left
    * and then clears it; onActivityDestroyed also clears it when that activity is destroyed.
    */
   public Activity currentActivity;

   /**
    * Returns false, so initNetwork skips the debug header and installs the encrypt interceptor.
    */
   public final boolean isDebug() {
      return false;
   }

   public final void initSound() {
      Logger.Companion.info("loadSound", "application init");
      SoundPoolManager.INSTANCE.initialize(1);
   }

   /**
    * Passed to UrlConfig.setEnvironment in initMainProcess before the steps that read UrlConfig
    * URLs; this method returns 0.
    */
   public final int getEnvironmentType() {
      return 0;
   }

   /**
    * LinkedHashSet keeps the arguments in insertion order. If the patch library name is
    * libpatch.so, the set holds one entry, --aot-shared-library-name=libpatch.so. If the name is
    * null, the set is empty.
    */
   public final Set<String> getEngineArgs() {
      Set engineArgs = new LinkedHashSet();
      String aotLibraryName = this.getAotLibraryName();
      if (aotLibraryName != null) {
         engineArgs.add("--aot-shared-library-name=" + aotLibraryName);
      }

      return engineArgs;
   }

   public final String getAotLibraryName() {
      return FlutterPatchManager.INSTANCE.getAndUpdateFlutterPatchFile();
   }

   /**
    * initMainProcess calls this before the RouterFacade.getService lookup that follows it.
    */
   public final void initRouter() {
      RouterConfig rootConfig = new RouterConfigImpl(this, "jalroria-music", null);
      // Login routes are nested inside the Flutter route group
      RouteHandlerGroup flutterGroup = new FlutterRouteHandler();
      flutterGroup.addChild(new LoginRouteHandler());
      // The root gets the Flutter group with its login child, then the web and profile groups, and
      // MusicSchemeHandler as an interceptor with value -99. ScoreRouteHandler is added as a plain
      // handler, not as a group.
      RouterConfig router = rootConfig.addGroup(flutterGroup).addGroup(new WebRouteHandler()).addGroup(new ProfileRouteHandler()).addInterceptor(new MusicSchemeHandler(), -99);
      router.addHandler(new ScoreRouteHandler());
      // RouterSettings are changed after install; routing errors go to RouterErrorCallback, which
      // logs their message.
      RouterFacade.install(router);
      RouterSettings.setDebug(false);
      RouterSettings.setLogEnabled(false);
      RouterSettings.setErrorHandler(new RouterErrorCallback());
   }

   /**
    * Collects the header providers and interceptors into an OkHttp builder, sets up a Retrofit
    * builder, and hands both to ApiServiceFactory. fetchStartupConfig, which runs later in
    * initMainProcess, creates its services from this factory.
    */
   public final void initNetwork() {
      HeaderInterceptor headerInterceptor = new HeaderInterceptor();
      // Each createHeader call reads storage and device state again, so the value reflects the
      // latest saved location and network type.
      headerInterceptor.addHeader("network", new HttpHeaderProvider() {
         @Override
         public HttpHeader createHeader() {
            // location stays null until LocationListener has stored one, and then longitude,
            // latitude and coordType are passed to AppInfo as null. A stored fix of 39.9, 116.4
            // gives the strings "116.4" and "39.9".
            Location location = (Location) StorageManager.Companion.getInstance().get("location");
            Double lng = location != null ? location.getLongitude() : null;
            Double lat = location != null ? location.getLatitude() : null;
            String longitude = lng != null ? String.valueOf(lng.doubleValue()) : null;
            String latitude = lat != null ? String.valueOf(lat.doubleValue()) : null;
            String coordType = location != null ? location.getCoordType() : null;
            // Screen size written as width*height, for example 1080*2340.
            String displayInfo = DisplayUtils.INSTANCE.getScreenWidth(MusicApplication.this) + "*" + DisplayUtils.INSTANCE.getScreenHeight(MusicApplication.this);
            AppInfo appInfo = new AppInfo(DisplayUtils.INSTANCE.getDeviceModel(MusicApplication.this), AppContextHolder.INSTANCE.getVersionName(MusicApplication.this), AppContextHolder.INSTANCE.getVersionCode(MusicApplication.this), 2, longitude, latitude, NetworkUtils.INSTANCE.getNetworkType(MusicApplication.this), null, null, null, null, DeviceIdProvider.getDeviceId(MusicApplication.this), displayInfo, coordType, 1920, null);
            // The AppInfo JSON becomes the client header value and is also debug-logged under the
            // class log tag.
            String clientJson = JsonUtils.INSTANCE.toJson(appInfo);
            Logger.Companion.debug(MusicApplication.Companion.getLogTag(), "createHeader: " + clientJson);
            return new HttpHeader("client", clientJson);
         }
      });
      // Sends the session auth info as JSON, or an empty header when the user is logged out.
      headerInterceptor.addHeader("user", new AuthInfoHeaderProvider());
      headerInterceptor.addHeader("flutterPatchInfo", new FlutterPatchHeaderProvider());
      if (this.isDebug()) {
         headerInterceptor.addHeader("debug", new NeverEncryptHeaderProvider());
      }

      // The encrypt interceptor gets its level from EncryptLevelProvider: the user id when logged
      // in, otherwise -1.
      EncryptAndDecryptInterceptor encryptInterceptor = new EncryptAndDecryptInterceptor();
      encryptInterceptor.setEncryptLevelSupplier(new EncryptLevelProvider());
      OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
      // OkHttp runs application interceptors in the order they were added: headers first, then
      // session, then logging, then encryption last. The log interceptor therefore sees requests
      // and responses as they are outside the encrypt interceptor.
      okHttpBuilder.addInterceptor(headerInterceptor);
      okHttpBuilder.addInterceptor(new SessionInterceptor());
      okHttpBuilder.addInterceptor(new NetworkLogInterceptor(false));
      // XOR with true flips the flag, so this condition equals !isDebug(), and encryption is added
      // only outside debug.
      if ((this.isDebug() ^ true) != false) {
         okHttpBuilder.addInterceptor(encryptInterceptor);
      }

      ApiServiceFactory apiServiceFactory = ApiServiceFactory.INSTANCE;
      Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
      retrofitBuilder.baseUrl(UrlConfig.INSTANCE.getApiBaseUrl());
      retrofitBuilder.addCallAdapterFactory(new BizCallAdapterFactory());
      // Every Retrofit body uses this Gson, which parses PaymentParaResponse through
      // PaymentParaDeserializer. BizCallAdapterFactory lets service methods return BizCall, as
      // PushApi does.
      retrofitBuilder.addConverterFactory(GsonConverterFactory.create((new GsonBuilder()).registerTypeAdapter(PaymentParaResponse.class, new PaymentParaDeserializer()).create()));
      apiServiceFactory.init(new ApiServiceInitializer(retrofitBuilder, okHttpBuilder));
   }

   public final void initOss() {
      TaskExecutor executor = TaskManager.INSTANCE.getExecutor(0);
      // If executor 0 is null, the task is never submitted and no OSS bucket is added.
      if (executor != null) {
         executor.submit(new OssInitTask());
      }

   }

   public final void initLocation() {
      LocationManager.INSTANCE.init(this);
      // Asks for a single fix; requests made before it arrives carry no coordinates in the client
      // header.
      LocationManager.INSTANCE.startLocationOnce(new LocationListener());
   }

   public final void initShare() {
      // Each share channel comes from ShareProviderFactory, which returns a new ShareManager
      // whatever the code.
      ShareKit.setChannelFactory(new ShareProviderFactory());
   }

   public final void initWxPayment() {
      WXPaymentManager.INSTANCE.init(this);
   }

   public final void initNotifications() {
      // Both listeners are attached before PushHelper.init, so they are in place when init runs.
      // PushTokenListener stores the token and reports it to the server.
      PushHelper.INSTANCE.setListener(new PushTokenListener());
      PushHelper.INSTANCE.setPushListener(new PushMessageListener());
      PushHelper.INSTANCE.init(this);
      // Notification channels exist from API 26, where a notification posted without a channel is
      // not shown. Importance 3 is NotificationManager.IMPORTANCE_DEFAULT, and the channel id is
      // "Common message".
      if (Build.VERSION.SDK_INT >= 26) {
         String channelName = this.getString(R.string.notification_channel_name);
         String channelDescription = this.getString(R.string.notification_channel_description);
         NotificationChannel channel = new NotificationChannel("Common message", channelName, 3);
         channel.setDescription(channelDescription);
         NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
         notificationManager.createNotificationChannel(channel);
      }

   }

   public final void initVideoPlayer() {
      VideoPlayerStrategy.configRenderType(6);
      GSYVideoType.setShowType(-4);
   }

   public final void initBridge() {
      // Bridge calls use the banyumusic prefix, and the hybrid base URL from UrlConfig is
      // whitelisted.
      BridgeConfig.INSTANCE.setBridgePrefix("banyumusic");
      BridgeConfig.INSTANCE.addToWhiteList(UrlConfig.INSTANCE.getHybridBaseUrl());
   }

   public final void setUpgradeDialogLayout() {
      Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade;
   }

   public final void initBugly() {
      // The upgrade dialog layout is set before Bugly.init. Any exception is printed and
      // swallowed, so a failure here does not stop the rest of initMainProcess.
      try {
         this.setUpgradeDialogLayout();
         Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
         // Reports the install channel; initChannelSdks passes the same channel name to GsConfig.
         Bugly.setAppChannel(this, ProcessUtils.INSTANCE.getChannelName(this));
         Beta.checkAppUpgrade(false, false);
         // Registers HomeActivity in Beta.canShowUpgradeActs.
         Beta.canShowUpgradeActs.add(HomeActivity.class);
      } catch (Exception exception) {
         exception.printStackTrace();
      }

   }

   public final void fetchStartupConfig() {
      // Enqueues three startup requests. ArtTypesCallback and HasCourseTabCallback write their
      // results to the key-value store, and TabConfigDataHelper fetches the tab config.
      ApiServiceFactory.INSTANCE.createService(ArtTypeApi.class).getArtTypes().enqueue(new ArtTypesCallback());
      TabConfigDataHelper.INSTANCE.fetchTabConfig();
      ApiServiceFactory.INSTANCE.createService(CourseTabApi.class).getHasCourseTab().enqueue(new HasCourseTabCallback());
   }

   public final void initDataSdk() {
      ImageLoaderConfig imageLoaderConfig = (new ImageLoaderConfig.Builder(AppImageConfig.INSTANCE)).build();
      ImageLoader.INSTANCE.init(imageLoaderConfig);
      // The course PDF, Flutter and web image downloads go through FileDownloader, which needs its context.
      FileDownloader.setup(this);
   }

   public final void initStorage() {
      StorageSetting.Companion storageCompanion = StorageSetting.Companion;
      StorageSetting.Builder storageSetting = new StorageSetting.Builder();
      storageSetting.setContext(this);
      // MMKVStorage.Companion.init runs before an MMKVStorage is built. initMainProcess calls this
      // method before any other step that uses StorageManager.
      MMKVStorage.Companion.init(this);
      storageSetting.setStorage(new MMKVStorage());
      StorageSetting setting = storageSetting.build();
      StorageManager.Companion.init(this, setting);
   }

   public final void initFlutterBoost() {
      // Native pages that Flutter asks to open are routed through openFlutterPage.
      final INativeRouter router = new INativeRouter() {
         @Override
         public final void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) throws UnsupportedEncodingException {
            MusicApplication.this.openFlutterPage(context, url, urlParams, requestCode, exts);
         }
      };
      FlutterBoost.BoostLifecycleListener engineCallback = new FlutterBoost.BoostLifecycleListener() {
         @Override
         public void onEngineCreated() {
            // The method channel needs the engine's Dart executor, so it is registered from this
            // callback rather than during init.
            MusicApplication.this.registerMethodChannel();
         }

         @Override
         public void onPluginsRegistered() {
         }
      };
      FlutterBoost.ConfigBuilder builder = new FlutterBoost.ConfigBuilder(this, router);
      builder.isDebug(false);
      // The shell args may carry the patched AOT library name taken from FlutterPatchManager.
      builder.shellArgs(this.getEngineArgs());
      // The engine starts when the first activity is created, so registerMethodChannel runs after
      // that moment, not while init is running.
      builder.whenEngineStart(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED);
      builder.renderMode(FlutterView.RenderMode.texture);
      builder.lifecycleListener(engineCallback);
      Platform config = builder.build();
      FlutterBoost.instance().init(config);
   }

   public final void openFlutterPage(Context context, String url, Map<String, ? extends Object> urlParams, int requestCode, Map<String, ? extends Object> exts) throws UnsupportedEncodingException {
      // Looks up the router service named flutter_router; if none is registered, the call does
      // nothing. The raw Map casts bridge the wildcard maps to the interface's Map<String, Object>
      // parameters.
      INativeRouter flutterRouter = (INativeRouter) RouterFacade.getService(INativeRouter.class, "flutter_router");
      if (flutterRouter != null) {
         flutterRouter.openContainer(context, url, (Map) urlParams, requestCode, (Map) exts);
      }

   }

   public final void registerActivityLifecycle() {
      // Floating audio depends on currentActivity: the paused callback stores the screen being
      // left, and the resumed callback reads it and then acts for the new screen.
      this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
         @Override
         public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
         }

         @Override
         public void onActivityStarted(Activity activity) {
         }

         // Example: a user leaves a playing PGCDetailActivity for HomeActivity. The pause stores
         // the detail screen, the resume copies playing=true and its cover URL, and because Home
         // matches no stop case, the float view is shown on Home's content root. With no stored
         // activity, only the tracker is updated.
         @Override
         public void onActivityResumed(Activity activity) {
            ActivityTracker.INSTANCE.setCurrentActivity(activity);
            Activity current = MusicApplication.this.currentActivity;
            if (current != null) {
               // Copying playback state and cover from the detail page lets the float view reflect
               // what it was playing.
               if (current instanceof PGCDetailActivity) {
                  FloatAudioManager.Companion audioManager = FloatAudioManager.Companion;
                  PGCDetailActivity detailActivity = (PGCDetailActivity) current;
                  audioManager.setAudioPlaying(detailActivity.isMediaPlaying());
                  FloatAudioManager.Companion.setCoverUrl(detailActivity.getAudioCoverUrl());
               }

               // Leaving settings while logged out stops audio and marks it not playing.
               if (current instanceof SettingActivity && !UserHelper.INSTANCE.isLoggedIn()) {
                  FloatAudioManager.Companion.setAudioPlaying(false);
                  FloatAudioManager.Companion.stop(MusicApplication.this);
               }

               // Cleared so that a later resume does not treat the same screen as the one being
               // left again.
               MusicApplication.this.currentActivity = null;
               // The entrance screen leaves audio untouched. PGCDetailActivity stops with an extra
               // false argument, and the listed score, video, practice and course screens stop
               // playback. Any other screen shows or clears the float view.
               if (activity instanceof EntranceActivity) {
                  ;
               } else if (activity instanceof PGCDetailActivity) {
                  FloatAudioManager.Companion.stop(MusicApplication.this, false);
               } else if (activity instanceof LittleShowActivity) {
                  FloatAudioManager.Companion.stop(MusicApplication.this);
               } else if (activity instanceof ScoreActivity) {
                  FloatAudioManager.Companion.stop(MusicApplication.this);
               } else if (activity instanceof AiPracticeActivity) {
                  FloatAudioManager.Companion.stop(MusicApplication.this);
               } else if (activity instanceof AiPromoteActivity) {
                  FloatAudioManager.Companion.stop(MusicApplication.this);
               } else if (activity instanceof ScoreVideoActivity) {
                  FloatAudioManager.Companion.stop(MusicApplication.this);
               } else if (activity instanceof DemonstrationActivity) {
                  FloatAudioManager.Companion.stop(MusicApplication.this);
               } else if (activity instanceof SimpleVideoActivity) {
                  FloatAudioManager.Companion.stop(MusicApplication.this);
               } else if (activity instanceof CoursePptActivity) {
                  FloatAudioManager.Companion.stop(MusicApplication.this);
               } else if (activity instanceof CourseVideoActivity) {
                  FloatAudioManager.Companion.stop(MusicApplication.this);
               } else {
                  // If nothing is playing, any float view is removed; otherwise it is attached to
                  // this activity's content FrameLayout.
                  if (!FloatAudioManager.Companion.isAudioPlaying()) {
                     FloatAudioManager.Companion.clearFloatView();
                  } else {
                     FrameLayout root = (FrameLayout) activity.findViewById(android.R.id.content);
                     FloatAudioManager.Companion.show(activity, root);
                  }
               }
            }

         }

         @Override
         public void onActivityPaused(Activity activity) {
            // Recorded so that the next resumed activity knows which screen was left.
            MusicApplication.this.currentActivity = activity;
         }

         @Override
         public void onActivityStopped(Activity activity) {
         }

         @Override
         public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
         }

         @Override
         public void onActivityDestroyed(Activity activity) {
            // Drops the reference so that a destroyed activity is never inspected. The next resume
            // then skips float handling entirely.
            if (MusicApplication.this.currentActivity == activity) {
               MusicApplication.this.currentActivity = null;
            }
         }

         @Override
         public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
         }
      });
   }

   public final void initChannelSdks() {
      // Passes the install channel to GsConfig and registers two Getui channels; the second is
      // created with the channel name.
      GsConfig.setInstallChannel(ProcessUtils.INSTANCE.getChannelName(this));
      ChannelRegistry.INSTANCE.register(GetuiChannelFactory.INSTANCE.createChannel(this, false));
      ChannelRegistry.INSTANCE.register(GetuiChannelFactory.INSTANCE.createPushChannel(this, ProcessUtils.INSTANCE.getChannelName(this)));
   }

   public final void registerMethodChannel() {
      // If no handler is registered under "jalroria_method_call_handler", no channel is created.
      MethodChannel.MethodCallHandler methodCallHandler = (MethodChannel.MethodCallHandler) RouterFacade.getService(MethodChannel.MethodCallHandler.class, "jalroria_method_call_handler");
      if (methodCallHandler != null) {
         FlutterEngine engine = FlutterBoost.instance().engineProvider();
         DartExecutor dartExecutor = engine.getDartExecutor();
         BinaryMessenger messenger = dartExecutor.getBinaryMessenger();
         // Dart code must use the same channel name, com.banyumusic, for its calls to reach
         // methodCallHandler.
         MethodChannel channel = new MethodChannel(messenger, "com.banyumusic");
         channel.setMethodCallHandler(methodCallHandler);
      }

   }

   public final void initGlobalLibrary() {
      ScreenAdaptation.init(this);
   }

   public final void initMainProcess() {
      // Other processes of the app skip everything. The context holder and storage come first, the
      // environment is set before the steps that read UrlConfig URLs, the router comes before the
      // service lookup, and the startup fetches follow initNetwork.
      if (ProcessUtils.INSTANCE.isMainProcess(this)) {
         AppContextHolder.INSTANCE.init(this);
         this.registerWeChat();
         this.initStorage();
         UrlConfig.INSTANCE.setEnvironment(this.getEnvironmentType());
         this.initBugly();
         this.initRouter();
         ProfileController profileController = (ProfileController) RouterFacade.getService(ProfileController.class, "userService");
         this.initNetwork();
         this.initDataSdk();
         this.initFlutterBoost();
         this.initOss();
         this.initBridge();
         this.initChannelSdks();
         this.initWxPayment();
         this.initVideoPlayer();
         this.initNotifications();
         this.initLocation();
         this.initShare();
         this.registerActivityLifecycle();
         this.initSound();
         UGCUploadDataManager.INSTANCE.updateStatus();
         BootManager.Companion.reportFirstBoot();
         // Uses the ApiServiceFactory set up in initNetwork, and its callbacks write to the
         // storage set up in initStorage.
         this.fetchStartupConfig();
         this.initGlobalLibrary();
      }
   }

   public final void registerWeChat() {
      WeChatUtil.INSTANCE.setAppId("YOUR_WECHAT_APP_ID");
   }

   @Override
   public void onCreate() {
      // The base Application setup runs before the main-process initialization.
      super.onCreate();
      this.initMainProcess();
   }

   static {
      // Kotlin reflection supplies the simple class name; a null name falls back to an empty tag.
      String simpleName = Reflection.getOrCreateKotlinClass(MusicApplication.class).getSimpleName();
      logTag = simpleName != null ? simpleName : "";
   }

   /**
    * Retrofit interface that reports the push token; PushTokenListener creates it through
    * ApiServiceFactory.
    */
   public interface PushApi {
      @POST("/account/addPushInfo")
      BizCall<Object> addPushInfo(@Body PushInfoRequest request);
   }

   /**
    * Request body for addPushInfo. Gson serializes it as an object with a single pushCode field.
    */
   public static final class PushInfoRequest {
      public final String pushCode;

      public final String getPushCode() {
         return this.pushCode;
      }

      public PushInfoRequest(String pushCode) {
         this.pushCode = pushCode;
      }
   }

   public static final class Companion {
      public final String getLogTag() {
         return MusicApplication.logTag;
      }

      public Companion() {
      }
   }
}
