/*
 * Stand-in for ShareSDK (not served): WeChat chats, through the served WeChat OpenSDK.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import com.mob.MobSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.sharesdk.framework.Platform;

/**
 * Sends a webpage when url is set, else plain text, to the scene() chat, and reports complete once
 * WeChat accepts the request.
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    /** The WeChat scene this platform sends to. */
    protected int scene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    private IWXAPI api(Context context) {
        Context ctx = context != null ? context : MobSDK.getContext();
        if (ctx == null) return null;
        // Created with a null app id and never registered, unlike ShareSDK, which uses the
        // configured WeChat app id.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, null);
        return api.isWXAppInstalled() ? api : null;
    }

    @Override
    public void showUser(String account) {
        IWXAPI api = api(null);
        if (api == null) {
            super.showUser(account);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat answers to the app's WXEntryActivity.
        if (!api.sendReq(req) && listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("WeChat refused the request"));
        }
    }

    @Override
    public void share(Context context, ShareParams params) {
        IWXAPI api = api(context);
        if (api == null) {
            error(new IllegalStateException("WechatClientNotExistException"));
            return;
        }
        WXMediaMessage msg;
        if (params.url != null) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = params.url;
            msg = new WXMediaMessage(page);
        } else {
            WXTextObject text = new WXTextObject();
            text.text = text(params);
            msg = new WXMediaMessage(text);
        }
        msg.title = params.title;
        msg.description = params.text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene();
        if (api.sendReq(req)) complete();
        else error(new IllegalStateException("WeChat refused the request"));
    }
}
