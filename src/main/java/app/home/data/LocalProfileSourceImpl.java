/*
 * Returns the HostProfile cached in storage under key_host_profile_local, or a built-in profile
 * menu when none is stored. The fallback holds two modules of Content entries. Each entry is built
 * from positional arguments, including a title, an optional subtitle, a link target and a trailing
 * name string. Link targets are either app-scheme routes or paths appended to the hybrid base URL
 * from UrlConfig.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.Content;
import com.jalroria.app.music.home.bean.HostProfile;
import com.jalroria.app.music.home.bean.Module;
import com.jalroria.lib.storage.kv.StorageManager;

import app.common.UrlConfig;

import kotlin.collections.CollectionsKt;

public final class LocalProfileSourceImpl implements  LocalProfileSource {
    @Override
    public HostProfile  getLocalProfile() {
        // buildDefaultProfile runs on every call because it is evaluated as the default argument,
        // even when a cached profile is found.
        return StorageManager.Companion.getInstance().get("key_host_profile_local", this.buildDefaultProfile());
    }

    // Fallback profile menu used when nothing is cached locally
    public final HostProfile buildDefaultProfile() {
        Content recentContent = new Content(1, "最近浏览", "", "", "", "jalroria-music://flutter.user/myBrowse", 0, 0, "home_mine_browsing_clicked");
        Content podcastContent1 = new Content(1, "我的收藏", "", "", "", "jalroria-music://flutter.user/myFavourite", 0, 0, "profile_my_collection_clicked");
        Content podcastContent2 = new Content(1, "我的小咖秀", "", "", "", "jalroria-music://flutter.user/showList", 0, 0, "profile_my_ugc_clicked");
        Content podcastContent3 = new Content(1, "我的练习", "", "", "", "jalroria-music://flutter.user/myPractice", 0, 0, "profile_my_practice_clicked");
        // The first module groups the four personal entries built above.
        Module moduleContent = new Module(1, 0, "", 0, 1,
                CollectionsKt.listOf(new Content[]{recentContent, podcastContent1, podcastContent2, podcastContent3}));
        // Hybrid links are built by appending a path to UrlConfig's base URL each time the
        // fallback is built.
        Content inviteContent = new Content(1, "邀请好友", "邀请成功，双方各得一个月会员！", "",
                "", UrlConfig.INSTANCE.getHybridBaseUrl() + "invite", 0, 0, "profile_my_invite_clicked");
        Content partnerContent = new Content(1, "购买AI陪练", "好好练习，做麻麻最厉害的崽！", "",
                "", UrlConfig.INSTANCE.getHybridBaseUrl() + "partner-buy", 0, 0,
                "profile_partner_buy_clicked");
        Content certificateContent = new Content(1, "我的证书", "", "", "", "jalroria-music://flutter.user/certificate",
                0, 0, "profile_my_certificate_clicked");
        Content orderContent = new Content(1, "我的订单", "", "", "", "jalroria-music://flutter.user/myOrder", 0,
                0, "profile_my_order_clicked");
        Content feedbackContent = new Content(1, "意见反馈", "", "", "", UrlConfig.INSTANCE.getHybridBaseUrl() + "feedback", 0, 0, "profile_my_option_clicked");
        Content settingContent = new Content(1, "设置", "", "", "", "jalroria-music://user/setting", 0, 0, "profile_setting_clicked");
        // The second module holds the six remaining entries; its fifth argument is 2 where the
        // first module's is 1, the only scalar that differs between the two Module calls.
        Module utilityModule = new Module(1, 0, "", 0, 2,
                CollectionsKt.listOf(new Content[]{inviteContent, partnerContent, certificateContent, orderContent, feedbackContent, settingContent}));
        // The user slot is null, so the fallback carries no ProfileInfo.
        return new HostProfile(null, CollectionsKt.listOf(new Module[]{moduleContent, utilityModule}));
    }


}
