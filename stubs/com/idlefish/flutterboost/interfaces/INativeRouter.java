// Stand-in for FlutterBoost 1.x (com.idlefish.flutterboost), which needs the native Flutter
// engine: the app's router that Flutter pages use to open native pages.
package com.idlefish.flutterboost.interfaces;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public interface INativeRouter {
    void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) throws UnsupportedEncodingException;
}
