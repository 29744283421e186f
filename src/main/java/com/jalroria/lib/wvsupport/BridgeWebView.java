/*
 * A WebView that exposes the JavaScript interfaces registered in BridgeConfig only while debug is
 * on or the URL matches the whitelist, and exchanges JSON messages with a page-side
 * WebViewJavascriptBridge object. Each loadUrl, and each navigation reported by
 * BridgeWebViewClient, runs configJSInterface before the load and switches the interfaces on or
 * off as a group. Outgoing calls go through callInternal and dispatchMessage, which serialize with
 * Gson and post evaluateJavascript to the view's thread. A reply arrives through handleJSCallback,
 * which looks up the stored callback by its id and removes it.
 */
package com.jalroria.lib.wvsupport;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述: webview通讯协助库
 *
 * 使用方法:
 * 1.通过BridgeConfig的addJsInterface来注入通讯所需要的桥接器
 *   通讯所需要的接口可以的注册会根据debug状态和匹配url白名单动态删除和增加。这样防止jsi接口被非授权网站动态访问
 */
public final class BridgeWebView extends WebView implements IWebView, BridgeWebViewClient.OnPageLoadListener, BridgeWebViewClient.OnUrlLoadingListener {
    /**
     * Set by onLoadComplete after each page finishes, so it stays empty until the first page does.
     */
    public String currentUrl = "";
    /**
     * Pre-incremented before use, so the first callback id is built from 1.
     */
    public int callbackId;
    /**
     * Pending callbacks keyed by callback id, and each entry stays until handleJSCallback gets a
     * reply for that id.
     */
    public final Map<String, BridgeCallback> jsCallbacks = new HashMap();
    /**
     * Lets enable and disable run their add or remove loops only when the state actually changes.
     */
    public boolean isJsInterfaceEnabled;
    public BridgeWebViewClient bridgeWebViewClient;
    public static final BridgeWebView.Companion Companion = new BridgeWebView.Companion();

    public String currentUrl() {
        return this.currentUrl;
    }

    /**
     * With no callback, cbId stays null and JS gets no id to reply to. For example, if callbackId
     * is 3 and the thread CPU time is 1500 ms, the id becomes "JAVA_CB_4_1500".
     */
    private final void callInternal(String handlerName, Object data, BridgeCallback callback) {
        String cbId = null;
        if (callback != null) {
            String cbIdName = "JAVA_CB_%s";
            Object[] formatArgs = new Object[]{String.valueOf(++this.callbackId) + "_" + SystemClock.currentThreadTimeMillis()};
            cbId = String.format(cbIdName, Arrays.copyOf(formatArgs, formatArgs.length));
            this.jsCallbacks.put(cbId, callback);
        }

        String jsonData = null;
        if (data != null) {
            // A String is passed through unchanged and not re-serialized by Gson. Null data leaves
            // jsonData null.
            if (data instanceof String) {
                jsonData = (String)data;
            }

            if (jsonData == null) {
                Gson gson = (new Gson());
                jsonData = gson.toJson(data);
            }
        }

        JSRequest reqModel = new JSRequest(handlerName, cbId, jsonData);
        this.dispatchMessage(reqModel);
    }

    /**
     * The message is serialized twice, so the JSON reaches JS as a quoted string argument: {"a":1}
     * becomes "{\"a\":1}". Posting queues evaluateJavascript on the view's UI thread, even when
     * this is called from another thread.
     */
    private final void dispatchMessage(final Object message) {
        Gson gson = (new Gson());
        String jsonData = gson.toJson(message);
        String jsCommandString = "javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);";
        Object[] formatArgs = new Object[]{gson.toJson(jsonData)};
        jsCommandString = String.format(jsCommandString, Arrays.copyOf(formatArgs, formatArgs.length));
        final String scriptString = jsCommandString;
        this.post((Runnable)(new Runnable() {
            public final void run() {
                BridgeWebView.this.evaluateJavascript(scriptString, null);
            }
        }));
    }

    /**
     * Runs in every constructor. It installs a new BridgeWebViewClient with this view as both
     * listeners, so navigations reach configJSInterface and finished pages update currentUrl.
     */
    private final void initialize() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSavePassword(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheEnabled(true);
        File cacheDir = this.getContext().getCacheDir();
        settings.setAppCachePath(cacheDir.getAbsolutePath() + File.separator + "AppWebCache" + File.separator);
        this.bridgeWebViewClient = new BridgeWebViewClient();

        BridgeWebViewClient client = this.bridgeWebViewClient;
        client.setOnUrlLoadingListener(this);
        client = this.bridgeWebViewClient;
        client.setOnPageLoadListener(this);
        BridgeWebViewClient webViewClient = this.bridgeWebViewClient;

        this.setWebViewClient(webViewClient);
    }

    /**
     * For example, a null prefix and module "user" give "bridge_user".
     */
    private final String getJavaInterfaceNameForModule(String moduleName) {
        String bridgePrefix = BridgeConfig.INSTANCE.getBridgePrefix();
        if (bridgePrefix == null) {
            bridgePrefix = "bridge";
        }

        return bridgePrefix + "_" + moduleName;
    }

    private final void addAllJSInterface() {
        Iterator<BaseJSInterface> iterator = BridgeConfig.INSTANCE.getJsInterfaceList().iterator();

        while(iterator.hasNext()) {
            BaseJSInterface bjsi = iterator.next();
            // Calls super because this class's own addJavascriptInterface override throws.
            super.addJavascriptInterface((Object)bjsi, this.getJavaInterfaceNameForModule(bjsi.getModuleName()));
        }

    }

    private final void removeAllJSInterface() {
        Iterator<BaseJSInterface> iterator = BridgeConfig.INSTANCE.getJsInterfaceList().iterator();

        while(iterator.hasNext()) {
            BaseJSInterface bjsi = iterator.next();
            // Names are recomputed from the current prefix and list, so they match what was added
            // only if neither has changed since.
            this.removeJavascriptInterface(this.getJavaInterfaceNameForModule(bjsi.getModuleName()));
        }

    }

    /**
     * The guard keeps repeated navigations from adding the same interfaces again.
     */
    private final void enableJSInterface() {
        if (!this.isJsInterfaceEnabled) {
            this.addAllJSInterface();
            this.isJsInterfaceEnabled = true;
        }

    }

    private final void disableJSInterface() {
        if (this.isJsInterfaceEnabled) {
            this.removeAllJSInterface();
            this.isJsInterfaceEnabled = false;
        }

    }

    /**
     * In debug mode every URL gets the interfaces. Otherwise BridgeUtil.contains checks url
     * against the whitelist, and a miss removes all of them.
     */
    private final void configJSInterface(String url) {
        if (BridgeConfig.INSTANCE.isDebug()) {
            this.enableJSInterface();
        } else {
            List<String> whiteList = BridgeConfig.INSTANCE.getWhiteList();
            if (BridgeUtil.INSTANCE.contains(url, whiteList)) {
                this.enableJSInterface();
            } else {
                this.disableJSInterface();
            }
        }

    }

    public void callJSFunc(String functionName, BridgeCallback bridgeCallback) {
        this.post(new CallJsFunctionTask(this, functionName, bridgeCallback));
    }

    public void callJSHandler(String handlerName, Object data, BridgeCallback callback) {
        this.callInternal(handlerName, data, callback);
    }

    /**
     * Removing the entry means each callback fires at most once, and an unknown or repeated id is
     * ignored.
     */
    public void handleJSCallback(String cbData, String cbId) {
        BridgeCallback callback = (BridgeCallback)this.jsCallbacks.remove(cbId);
        if (callback != null) {
            callback.onCallback(cbData);
        }

    }

    public BridgeWebView(Context context) {
        // The context has to be adjusted before super runs, so this goes through the static
        // Companion.
        super(Companion.getFixedContext(context));
        this.initialize();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(Companion.getFixedContext(context), attrs);
        this.initialize();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(Companion.getFixedContext(context), attrs, defStyleAttr);
        this.initialize();
    }

    /**
     * Unlike callInternal, no callback is stored here, so JS cannot answer this message.
     */
    public <T> void sendResponseToJS(JSResponse<T> jsResponse) {
        this.dispatchMessage(jsResponse);
    }

    public <T> void sendResponseToJS(int code, T data, String msg, String callbackId) {
        // An empty callbackId drops the response without sending anything, and a null one throws
        // NullPointerException here.
        if (!(callbackId.length() == 0)) {
            JSResponse reqModel = new JSResponse(callbackId, data, code, msg);
            this.sendResponseToJS(reqModel);
        }
    }

    /**
     * Forces every interface through BridgeConfig, so the whitelist switching covers it.
     */
    public void addJavascriptInterface(Object obj, String s) {
        throw new IllegalArgumentException("please add java interface by BridgeConfig.addJsInterface()!");
    }

    public void onLoadCoreJsStart(String url) {
    }

    public void onLoadComplete(String url) {
        this.currentUrl = url == null ? "" : url;
    }

    public void onPageStart(WebView webView, String url, Bitmap bitmap) {
    }

    /**
     * Interfaces are switched for the new url before it loads. Returning false hands the decision
     * to WebViewClient's default.
     */
    public boolean onUrlLoading(WebView webView, String url) {
        this.configJSInterface(url);
        return false;
    }

    /**
     * Same switching as onUrlLoading, since a direct loadUrl does not pass through the client's
     * override.
     */
    public void loadUrl(String url) {
        this.configJSInterface(url);
        super.loadUrl(url);
    }

    public final BridgeWebViewClient getBridgeWebViewClient() {
        return this.bridgeWebViewClient;
    }

    public final void setBridgeWebViewClient(BridgeWebViewClient bridgeWebViewClient) {
        this.bridgeWebViewClient = bridgeWebViewClient;
    }

    public final int getCallbackId() {
        return this.callbackId;
    }

    public final void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public final String getCurrentUrl() {
        return this.currentUrl;
    }

    public final void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public final Map<String, BridgeCallback> getJsCallbacks() {
        return this.jsCallbacks;
    }

    public final boolean isJsInterfaceEnabled() {
        return this.isJsInterfaceEnabled;
    }

    /**
     * Setting this without adding or removing interfaces makes the flag disagree with the view,
     * and later enable or disable calls are skipped.
     */
    public final void setJsInterfaceEnabled(boolean isJsInterfaceEnabled) {
        this.isJsInterfaceEnabled = isJsInterfaceEnabled;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Outside API 21 and 22 the context is returned unchanged.
         */
        public final Context getFixedContext(Context context) {
            int currentApiVersion = Build.VERSION.SDK_INT;
            // API 21/22 WebView needs a fresh configuration context
            if (21 <= currentApiVersion && 22 >= currentApiVersion) {
                Configuration configuration = new Configuration();
                context = context.createConfigurationContext(configuration);
            }

            return context;
        }
    }
}
