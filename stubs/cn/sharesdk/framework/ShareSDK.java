/*
 * Stand-in for ShareSDK (not served): looks up the platforms this app names.
 */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class ShareSDK {
    private ShareSDK() {
    }

    /** A new platform object for the name, or null for a platform this stand-in does not know. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (WechatMoments.NAME.equals(name)) return new WechatMoments();
        if (QQ.NAME.equals(name)) return new QQ();
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo();
        if (ShortMessage.NAME.equals(name)) return new ShortMessage();
        return null;
    }
}
