/*
 * A WebViewClient that forwards navigation and page-load events to two optional listeners, both of
 * which BridgeWebView sets to itself. A null listener is skipped, so the client then behaves like
 * a plain WebViewClient.
 */
package com.jalroria.lib.wvsupport;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class BridgeWebViewClient extends WebViewClient {
    public OnUrlLoadingListener onUrlLoadingListener;
    public OnPageLoadListener onPageLoadListener;

    public final BridgeWebViewClient.OnUrlLoadingListener getOnUrlLoadingListener() {
        return this.onUrlLoadingListener;
    }

    public final void setOnUrlLoadingListener(BridgeWebViewClient.OnUrlLoadingListener onUrlLoadingListener) {
        this.onUrlLoadingListener = onUrlLoadingListener;
    }

    public final BridgeWebViewClient.OnPageLoadListener getOnPageLoadListener() {
        return this.onPageLoadListener;
    }

    public final void setOnPageLoadListener(BridgeWebViewClient.OnPageLoadListener onPageLoadListener) {
        this.onPageLoadListener = onPageLoadListener;
    }

    /**
     * A listener returning true marks the load as handled and cancels it. Otherwise the super
     * result decides, and BridgeWebView always returns false.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BridgeWebViewClient.OnUrlLoadingListener listener = this.onUrlLoadingListener;
        boolean InterceptRequired = listener != null ? listener.onUrlLoading(view, url) : false;
        return InterceptRequired ? true : super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * onLoadCoreJsStart fires before onLoadComplete for the same url. The field is read again
     * between the calls, so a listener replaced in the first callback receives the second.
     */
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BridgeWebViewClient.OnPageLoadListener listener = this.onPageLoadListener;
        if (listener != null) {
            listener.onLoadCoreJsStart(url);
        }

        listener = this.onPageLoadListener;
        if (listener != null) {
            listener.onLoadComplete(url);
        }

    }

    /**
     * Here the listener is told before the super call, the reverse of onPageFinished.
     */
    public void onPageStarted(WebView webkit, String url, Bitmap bitmap) {
        BridgeWebViewClient.OnPageLoadListener listener = this.onPageLoadListener;
        if (listener != null) {
            listener.onPageStart(webkit, url, bitmap);
        }

        super.onPageStarted(webkit, url, bitmap);
    }

    /**
     * Receives the start and finish events of each page load, with the finish reported in two
     * steps.
     */
    public interface OnPageLoadListener {
        void onLoadCoreJsStart(String url);

        void onLoadComplete(String url);

        void onPageStart(WebView webView, String url, Bitmap bitmap);
    }

    /**
     * Returning true cancels the navigation.
     */
    public interface OnUrlLoadingListener {
        boolean onUrlLoading(WebView webView, String url);
    }
}
