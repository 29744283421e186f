/*
 * Opens a WeChat mini program through the WeChat open SDK, using an app id kept in a static field
 * that setAppId must fill before any launch. Callers build a WXPara with the mini program's user
 * name, optional page path and type. launchMiniProgram turns that into a launch request sent
 * through an API object it creates on each call.
 */
package com.jalroria.app.common.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lib.util.AppUtil;

public final class WeChatUtil {
    public static String APP_ID;

    public static final WeChatUtil INSTANCE = new WeChatUtil();

    public final void setAppId(@NonNull String appId) {
        APP_ID = appId;
    }

    public static final class WXPara {
        @NonNull
        public final String userName;
        @Nullable
        public final String path;
        public final int type;

        public WXPara(@NonNull String userName, @Nullable String path, int type) {
            this.userName = userName;
            this.path = path;
            this.type = type;
        }

        @NonNull
        public final String getUserName() {
            return userName;
        }

        @Nullable
        public final String getPath() {
            return path;
        }

        public final int getType() {
            return type;
        }
    }

    /**
     * Returns false without sending when para or the app id is missing, or when WeChat is not
     * installed. True means only that the request was sent, since the result of sendReq is not
     * checked.
     */
    public final boolean launchMiniProgram(@Nullable WXPara para) {
        if (para == null || APP_ID == null) {
            return false;
        }
        IWXAPI wxApi = WXAPIFactory.createWXAPI(AppUtil.getApp(), APP_ID);
        if (!wxApi.isWXAppInstalled()) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = para.getUserName(); // 填小程序原始id
        req.path = para.getPath() == null ? "" : para.getPath();            // 拉起小程序页面的可带参路径, 不填默认拉起小程序首页
        req.miniprogramType = para.getType();// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
        return true;
    }
}
