/*
 * Builds the share entries for a user video, records analytics events, and sends like and unlike
 * requests whose success posts a fixed message to resultLiveData. buildShareInfos turns an
 * optional ShareInfoBean into resolved title, text, image and link values, then hands them to
 * addShareInfo once per requested channel. Missing fields fall back to fixed defaults chosen by a
 * single random 0/1 draw per call. loadHomeParadise just returns the service's live data for one
 * page.
 */
package app.ugc.guide;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.common.UrlConfig;
import com.jalroria.app.common.bean.ugc.HomeParadiseDataBean;
import com.jalroria.app.common.network.ApiCallback;
import com.jalroria.app.common.share.ShareInfoBean;
import app.common.util.StatisticTracker;
import com.jalroria.app.music.ugc.video.LikeReqBean;
import com.jalroria.lib.biz.network.BizLiveData;
import lib.network.ApiServiceFactory;
import com.jalroria.lib.share.ChannelCode;
import com.jalroria.lib.share.ShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kotlin.collections.ArraysKt;

public final class UgcShareViewModel extends ViewModel {
    /**
     * Posted from network callbacks with postValue, so observers get the message on the main
     * thread; failed requests post nothing.
     */
    public final MutableLiveData<Object> resultLiveData = new MutableLiveData<>();

    public UgcShareViewModel() {
        new MutableLiveData<>();
    }

    // Applies default arguments for trackEvent, selected by the bits of mask.
    public static void trackEventWithDefaults(UgcShareViewModel viewModel, String eventId, int count, Integer videoId,
            Integer selected, int mask, Object marker) {
        // Bit 2 replaces count with 0, bit 4 drops videoId, bit 8 drops selected; bit 1 and marker
        // are ignored. For example, mask 6 gives trackEvent(eventId, 0, null, selected).
        viewModel.trackEvent(eventId, (mask & 2) != 0 ? 0 : count, (mask & 4) != 0 ? null : videoId,
                (mask & 8) != 0 ? null : selected);
    }

    public final void addShareInfo(int type, ArrayList<ShareInfo> arrayList, String str, String str2, String str3, String url, int which) {
        // Maps the channel number: 1 to WX_SESSION, 2 to WX_TIMELINE, 3 to WEIBO, 6 to QQ, 7 to
        // SMS; any other number, such as 4, also falls back to WX_SESSION.
        ChannelCode channelCode;
        if (which != 1) {
            if (which == 2) {
                channelCode = ChannelCode.WX_TIMELINE;
            } else if (which == 3) {
                channelCode = ChannelCode.WEIBO;
            } else if (which != 6) {
                channelCode = which != 7 ? ChannelCode.WX_SESSION : ChannelCode.SMS;
            } else {
                channelCode = ChannelCode.QQ;
            }
        } else {
            channelCode = ChannelCode.WX_SESSION;
        }
        // Type 1 carries only str2, type 2 only str3 (placed in a different argument slot than in
        // type 3), and type 3 carries str, str2, str3 and url; any other type adds nothing to
        // arrayList.
        if (type == 1) {
            arrayList.add(new ShareInfo(channelCode, 1, null, str2, null, null, null, null, null, null, null, null, null));
        } else if (type != 2) {
            if (type == 3) {
                arrayList.add(new ShareInfo(channelCode, 3, str, str2, str3, null, null, null, null, url, null, null, null));
            }
        } else {
            arrayList.add(new ShareInfo(channelCode, 2, null, null, null, str3, null, null, null, null, null, null, null));
        }
    }

    public final void trackEvent(String eventId, int count, Integer videoId, Integer selected) {
        // Only non-null values become properties, so an event can carry no properties at all;
        // count is passed through unchanged.
        Map map = new HashMap<>();
        if (videoId != null) {
            map.put("video_id", videoId);
        }
        if (selected != null) {
            map.put("selected", selected.intValue());
        }
        StatisticTracker.INSTANCE.trackEventWithCount(eventId, count, map);
    }

    public final MutableLiveData<Object> getResultLiveData() {
        return this.resultLiveData;
    }

    /**
     * Sends the request asynchronously; onError only defers to the base callback, so on failure
     * resultLiveData keeps its previous value.
     */
    public final void likeVideo(int i2, int i3) {
        LikeReqBean likeReqBean = new LikeReqBean(i2, i3, 0);
        ApiServiceFactory.createService(UgcService.class).addStar(likeReqBean).enqueue(new ApiCallback<Object>() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

            @Override
            public void onData(Object data) {
                UgcShareViewModel.this.getResultLiveData().postValue("\u64cd\u4f5c\u6210\u529f");
            }
        });
    }

    /**
     * Same request body as likeVideo, but it goes to cancelStar and posts the same success
     * message.
     */
    public final void unlikeVideo(int i2, int i3) {
        LikeReqBean likeReqBean = new LikeReqBean(i2, i3, 0);
        ApiServiceFactory.createService(UgcService.class).cancelStar(likeReqBean).enqueue(new ApiCallback<Object>() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

            @Override
            public void onData(Object data) {
                UgcShareViewModel.this.getResultLiveData().postValue("\u64cd\u4f5c\u6210\u529f");
            }
        });
    }

    public final List<ShareInfo> buildShareInfos(int id, String content, ShareInfoBean bean) {
        // content is the fallback description text, used when the bean gives none and the random
        // draw picks the caller's text.
        String desc = content;
        ArrayList<ShareInfo> list = new ArrayList<>();
        String title = "\u5b69\u5b50\u7684\u6210\u957f\u8def\u4e0a\u9700\u8981\u8def\u6807\uff0c\u6811\u7acb\u6b63\u786e\u7684\u76ee\u6807\u6709\u52a9\u4e8e\u4e8b\u534a\u529f\u500d";
        String imageUrl = "https://share-assets.example/h5/shareIcon/ugc0.png";
        if (bean != null) {
            Integer typeValue = bean.getType();
            int type;
            if (typeValue != null) {
                type = typeValue;
            } else {
                type = 0;
            }
            // A missing share type falls back to a web page share
            if (type == 0) {
                type = 3;
            }
            // One draw, 0 or 1, drives every default below. With 1 and no bean title, the second
            // title and the ugc1 image are used; with 0 and no bean content, a fixed phrase
            // replaces content.
            int nextInt = new Random().nextInt(2);
            String text = "";
            String link;
            if (type != 1) {
                if (type != 2) {
                    // Unknown types blank every field. With a channel list, addShareInfo then adds
                    // nothing; with no channels, two type 3 entries with empty fields are still
                    // added.
                    if (type != 3) {
                        title = "";
                        imageUrl = "";
                        link = "";
                    } else {
                        String beanTitle = bean.getTitle();
                        if (beanTitle != null) {
                            title = beanTitle;
                        } else if (nextInt != 0) {
                            title = "\u60a8\u7684\u670b\u53cb\u5206\u4eab\u7ed9\u60a8\u4e00\u6761\u65b0\u89c6\u9891\u52a8\u6001";
                        }
                        String beanDesc = bean.getContent();
                        if (beanDesc != null) {
                            desc = beanDesc;
                        } else if (nextInt == 0) {
                            desc = "\u770b\u770b\u5176\u4ed6\u7684\u540c\u9f84\u4eba\uff0c\u73b0\u5728\u90fd\u5b66\u4f1a\u4e86\u70b9\u5565\uff1f";
                        }
                        String icon = "";
                        String beanIcon = bean.getThumbImageUrl();
                        if (beanIcon != null) {
                            icon = beanIcon;
                        }
                        // A null or empty thumbnail keeps a default image; a non-empty one is
                        // resolved through getResourceUrl.
                        if (icon.length() == 0) {
                            if (nextInt != 0) {
                                imageUrl = "https://share-assets.example/h5/shareIcon/ugc1.png";
                            }
                        } else {
                            imageUrl = UrlConfig.INSTANCE.getResourceUrl(icon);
                        }
                        String beanLink = bean.getLinkUrl();
                        // Without a bean link, the link points at the H5 detail page; for example,
                        // id 42 gives getH5Url("ugcDetail?id=42").
                        link = beanLink != null ? beanLink : UrlConfig.INSTANCE.getH5Url("ugcDetail?id=" + id);
                        text = desc;
                    }
                } else {
                    String[] images = bean.getImageArray();
                    // A null or empty image array counts as length 0, so no index is read; only
                    // the first image is shared.
                    if ((images != null ? images.length : 0) > 0) {
                        imageUrl = UrlConfig.INSTANCE.getResourceUrl(images[0]);
                    } else if (nextInt != 0) {
                        imageUrl = "https://share-assets.example/h5/shareIcon/ugc1.png";
                    }
                    title = "";
                    link = "";
                }
            } else {
                // Type 1 is text only: content from the bean if present, else the fixed phrase on
                // draw 0 or the caller's content on draw 1. Image, link and title are cleared.
                text = bean.getContent();
                if (text == null) {
                    if (nextInt == 0) {
                        text = "\u770b\u770b\u5176\u4ed6\u7684\u540c\u9f84\u4eba\uff0c\u73b0\u5728\u90fd\u5b66\u4f1a\u4e86\u70b9\u5565\uff1f";
                    } else {
                        text = desc;
                    }
                }
                imageUrl = "";
                link = "";
                title = "";
            }
            int[] channels = bean.getChannels();
            // Each channel number adds at most one entry, in array order, so a repeated number
            // adds a repeated entry. A null or empty array instead gives two type 3 entries for
            // WX_SESSION and WX_TIMELINE, whatever type was resolved.
            if (channels != null && channels.length != 0) {
                for (Number channel : ArraysKt.toList(channels)) {
                    addShareInfo(type, list, title, text, imageUrl, link, channel.intValue());
                }
            } else {
                list.add(new ShareInfo(ChannelCode.WX_SESSION, 3, title, text, imageUrl, null, null, null, null, link, null, null,
                        null));
                list.add(new ShareInfo(ChannelCode.WX_TIMELINE, 3, title, text, imageUrl, null, null, null, null, link, null, null,
                        null));
            }
        } else {
            // Without a bean, both entries share one draw: on 0 the first title, fixed phrase and
            // ugc0 image; on 1 the second title, the caller's content and the ugc1 image. Both
            // link to the detail page for id.
            int nextInt = new Random().nextInt(2);
            String link = UrlConfig.INSTANCE.getH5Url("ugcDetail?id=" + id);
            list.add(new ShareInfo(ChannelCode.WX_SESSION, 3,
                    nextInt == 0
                    ? "\u5b69\u5b50\u7684\u6210\u957f\u8def\u4e0a\u9700\u8981\u8def\u6807\uff0c\u6811\u7acb\u6b63\u786e\u7684\u76ee\u6807\u6709\u52a9\u4e8e\u4e8b\u534a\u529f\u500d"
                    : "\u60a8\u7684\u670b\u53cb\u5206\u4eab\u7ed9\u60a8\u4e00\u6761\u65b0\u89c6\u9891\u52a8\u6001",
                    nextInt == 0
                    ? "\u770b\u770b\u5176\u4ed6\u7684\u540c\u9f84\u4eba\uff0c\u73b0\u5728\u90fd\u5b66\u4f1a\u4e86\u70b9\u5565\uff1f"
                    : desc,
                    nextInt == 0 ? "https://share-assets.example/h5/shareIcon/ugc0.png"
                    : "https://share-assets.example/h5/shareIcon/ugc1.png", null, null, null, null,
                    link, null, null, null));
            list.add(new ShareInfo(ChannelCode.WX_TIMELINE, 3,
                    nextInt == 0
                    ? "\u5b69\u5b50\u7684\u6210\u957f\u8def\u4e0a\u9700\u8981\u8def\u6807\uff0c\u6811\u7acb\u6b63\u786e\u7684\u76ee\u6807\u6709\u52a9\u4e8e\u4e8b\u534a\u529f\u500d"
                    : "\u60a8\u7684\u670b\u53cb\u5206\u4eab\u7ed9\u60a8\u4e00\u6761\u65b0\u89c6\u9891\u52a8\u6001",
                    nextInt == 0
                    ? "\u770b\u770b\u5176\u4ed6\u7684\u540c\u9f84\u4eba\uff0c\u73b0\u5728\u90fd\u5b66\u4f1a\u4e86\u70b9\u5565\uff1f"
                    : desc,
                    nextInt == 0 ? "https://share-assets.example/h5/shareIcon/ugc0.png"
                    : "https://share-assets.example/h5/shareIcon/ugc1.png", null, null, null, null,
                    link, null, null, null));
        }
        return list;
    }

    public final BizLiveData<HomeParadiseDataBean> loadHomeParadise(int page, int pageSize) {
        // A new service is created on each call, and its live data is returned without being
        // cached in this ViewModel.
        return ApiServiceFactory.createService(UgcService.class).getUgcIndex(page, pageSize);
    }
}
