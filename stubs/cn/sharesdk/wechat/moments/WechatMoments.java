/*
 * Stand-in for ShareSDK (not served): WeChat Moments, through the served WeChat OpenSDK.
 */
package cn.sharesdk.wechat.moments;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import cn.sharesdk.wechat.friends.Wechat;

public class WechatMoments extends Wechat {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected int scene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
