/*
 * Holds the state of an item detail screen in LiveData fields and fills them from asynchronous API
 * calls: the item's detail, its collection's play list, paged comments, new reviews and replies,
 * and favorite and star toggles. Each network method builds a service through ApiServiceFactory
 * and enqueues the call with a LoginExpiredCallback. The callback posts the result to a LiveData
 * that the screen observes; detail, list, comment and review calls post null after an error, and
 * star and favorite calls post nothing. Several calls share one LiveData, so the last value posted
 * wins. The class also sends analytics events to StatisticTracker and builds share entries, and
 * its static Default helpers fill omitted arguments from a bit mask.
 */
package app.music.pgc.detail;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalroria.app.common.share.ShareInfoBean;
import com.jalroria.app.music.pgc.AddCollectReqBean;
import com.jalroria.app.music.pgc.AddCollectResBean;
import com.jalroria.app.music.pgc.AddCommentReqBean;
import com.jalroria.app.music.pgc.AddReplyReqBean;
import com.jalroria.app.music.pgc.PGCDetailBean;
import com.jalroria.app.music.pgc.PGCDetailPlayListBean;
import com.jalroria.app.music.pgc.comment.CommentListBean;
import com.jalroria.lib.biz.network.ApiException;
import com.jalroria.lib.biz.network.BizResponse;
import com.jalroria.lib.share.ChannelCode;
import com.jalroria.lib.share.ShareInfo;

import app.common.util.Logger;
import app.common.util.StatisticTracker;
import app.common.UrlConfig;
import app.music.review.net.ReviewApi;
import app.relogin.LoginExpiredCallback;

import lib.network.ApiServiceFactory;
import lib.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PgcDetailViewModel extends ViewModel {
    /**
     * Receives the raw data returned by addFavorite and cancelFavorite, which may be null;
     * failures post nothing here, so an observer sees no change when a request fails.
     */
    public final MutableLiveData<Object> favoriteResult = new MutableLiveData<>();
    /**
     * Receives a fixed string after addStar or cancelStar succeeds; like favoriteResult it is left
     * untouched on failure.
     */
    public final MutableLiveData<Object> operateResult = new MutableLiveData<>();

    /**
     * Shared by addComment and addReply: holds the whole response, or null after an error, and
     * does not say which of the two calls produced it.
     */
    public final MutableLiveData<BizResponse<AddCollectResBean>> reviewResult = new MutableLiveData<>();

    /**
     * Shared by loadCommentList and loadCommentPage, which hit different endpoints; when both are
     * in flight, whichever answer is posted last is what observers keep.
     */
    public final MutableLiveData<BizResponse<CommentListBean>> commentsResult = new MutableLiveData<>();
    public final MutableLiveData<BizResponse<PGCDetailPlayListBean>> playListResult = new MutableLiveData<>();
    /**
     * Unlike the other results this holds the bare detail bean, not the response wrapper, so null
     * is the only error signal.
     */
    public final MutableLiveData<PGCDetailBean> detailResult = new MutableLiveData<>();

    public final MutableLiveData<Object> getFavoriteResult() {
        return this.favoriteResult;
    }

    public final MutableLiveData<Object> getOperateResult() {
        return this.operateResult;
    }

    public final MutableLiveData<BizResponse<AddCollectResBean>> getReviewResult() {
        return this.reviewResult;
    }

    public final MutableLiveData<BizResponse<CommentListBean>> getCommentsResult() {
        return this.commentsResult;
    }

    public final MutableLiveData<PGCDetailBean> getDetailResult() {
        return this.detailResult;
    }

    public final MutableLiveData<BizResponse<PGCDetailPlayListBean>> getPlayListResult() {
        return this.playListResult;
    }

    /**
     * Fetches one item's detail within its collection; the result arrives later on detailResult,
     * not as a return value.
     */
    public final void loadDetail(int singleId, int collectionId) {
        ApiServiceFactory.create(PgcApi.class).getSingleDetail(singleId, collectionId).enqueue(new LoginExpiredCallback<PGCDetailBean>() {
            @Override
            public void onData(@Nullable PGCDetailBean data) {
                MutableLiveData mutableLiveData = getDetailResult();
                mutableLiveData.postValue(data);
            }

            @Override
            public void onError(@NotNull ApiException exception) {
                Intrinsics.checkParameterIsNotNull(exception, "exception");
                // Keeps the base callback's own error handling, then posts null so the screen
                // still learns the load failed.
                super.onError(exception);
                getDetailResult().postValue(null);
            }
        });
    }

    /**
     * Default-argument helper: bit 8 of mask marks pageSize as omitted and replaces it with 10,
     * and marker is ignored. Example: loadCommentList(s, c, 2) passes pageSize 0 with mask 8, so
     * page 2 is requested 10 at a time.
     */
    public static void loadCommentListDefault(PgcDetailViewModel viewModel, int source, int collection, int page, int pageSize, int mask, Object marker) {
        if ((mask & 8) != 0) {
            pageSize = 10;
        }

        viewModel.loadCommentList(source, collection, page, pageSize);
    }

    /**
     * The comment screen's forms of the three calls below, each with its defaults: pages of 10,
     * a reply to the content itself, no duration.
     */
    public final void loadCommentList(int source, int collection, int page) {
        loadCommentListDefault(this, source, collection, page, 0, 8, null);
    }

    public final void loadCommentPage(int source, int collection, int page) {
        loadCommentPageDefault(this, source, collection, page, 0, 8, null);
    }

    public final void addReply(int source, int collection, @NotNull String content) {
        addReplyDefault(this, source, collection, content, 0, 8, null);
    }

    /**
     * Passes mask 16, so trackEventDefault keeps count, contentId and contentType as given and
     * only sets time to null, which leaves the time key out of the event.
     */
    public final void trackEvent(@NotNull String eventId, int count, @Nullable Integer contentId, @Nullable Integer contentType) {
        trackEventDefault(this, eventId, count, contentId, contentType, null, 16, null);
    }

    /**
     * Requests one page of review replies; pageSize has no check here, so 0 or a negative value
     * goes to the server as is.
     */
    public final void loadCommentList(int source, int collection, int page, int pageSize) {
        ApiServiceFactory.create(ReviewApi.class).getReviewReplies(source, collection, page, pageSize).enqueue(new LoginExpiredCallback<CommentListBean>() {
            @Override
            public void onSuccess(@Nullable BizResponse<CommentListBean> response) {
                MutableLiveData mutableLiveData = getCommentsResult();
                mutableLiveData.postValue(response);
            }

            @Override
            public void onData(@Nullable CommentListBean data) {
            }

            @Override
            public void onErrorMessage(int code, @Nullable String message) {
                super.onErrorMessage(code, message);
                MutableLiveData mutableLiveData = getCommentsResult();
                mutableLiveData.postValue(null);
            }
        });
    }

    /**
     * Same pattern as loadCommentList for a collection's play list: full response on success, null
     * on an error message.
     */
    public final void loadPlayList(int collectionId) {
        ApiServiceFactory.create(PgcApi.class).getSingleList(collectionId).enqueue(new LoginExpiredCallback<PGCDetailPlayListBean>() {
            @Override
            public void onSuccess(@Nullable BizResponse<PGCDetailPlayListBean> response) {
                MutableLiveData mutableLiveData = getPlayListResult();
                mutableLiveData.postValue(response);
            }

            @Override
            public void onData(@Nullable PGCDetailPlayListBean data) {
            }

            @Override
            public void onErrorMessage(int code, @Nullable String message) {
                super.onErrorMessage(code, message);
                MutableLiveData mutableLiveData = getPlayListResult();
                mutableLiveData.postValue(null);
            }
        });
    }

    /**
     * Fetches a page through getReviews rather than getReviewReplies; both methods feed
     * commentsResult, so a screen using both must know which it asked for last.
     */
    public final void loadCommentPage(int source, int collection, int page, int pageSize) {
        ApiServiceFactory.create(ReviewApi.class).getReviews(source, collection, page, pageSize).enqueue(new LoginExpiredCallback<CommentListBean>() {
            @Override
            public void onSuccess(@Nullable BizResponse<CommentListBean> response) {
                MutableLiveData mutableLiveData = getCommentsResult();
                mutableLiveData.postValue(response);
            }

            @Override
            public void onData(@Nullable CommentListBean data) {
            }

            @Override
            public void onErrorMessage(int code, @Nullable String message) {
                super.onErrorMessage(code, message);
                MutableLiveData mutableLiveData = getCommentsResult();
                mutableLiveData.postValue(null);
            }
        });
    }

    /**
     * Same bit-8 rule as loadCommentListDefault: an omitted pageSize becomes 10 before delegating
     * to loadCommentPage.
     */
    public static void loadCommentPageDefault(PgcDetailViewModel viewModel, int source, int collection, int page, int pageSize, int mask, Object marker) {
        if ((mask & 8) != 0) {
            pageSize = 10;
        }

        viewModel.loadCommentPage(source, collection, page, pageSize);
    }

    /**
     * Posts a new review and reports through reviewResult; content must not be null, and an empty
     * string is sent as is.
     */
    public final void addComment(int source, int collection, @NotNull String content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        AddCommentReqBean params = new AddCommentReqBean(source, collection, content);
        ApiServiceFactory.create(PgcApi.class).addReview(params).enqueue(new LoginExpiredCallback<AddCollectResBean>() {
            @Override
            public void onSuccess(@Nullable BizResponse<AddCollectResBean> response) {
                MutableLiveData mutableLiveData = getReviewResult();
                mutableLiveData.postValue(response);
            }

            @Override
            public void onData(@Nullable AddCollectResBean data) {
            }

            @Override
            public void onErrorMessage(int code, @Nullable String message) {
                super.onErrorMessage(code, message);
                MutableLiveData mutableLiveData = getReviewResult();
                mutableLiveData.postValue(null);
            }
        });
    }

    /**
     * Builds the reply body, logs it as JSON under the given tag, then sends it; reviewId 0 is
     * what addReplyDefault fills in when it is omitted.
     */
    public final void addReply(int source, int collection, @NotNull String content, int reviewId) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        AddReplyReqBean params = new AddReplyReqBean(source, collection, content, reviewId);
        String json = JsonUtils.INSTANCE.toJson(params);
        Logger.Companion.log("PGCDetailViewModel", json);
        ApiServiceFactory.create(PgcApi.class).addReviewReply(params).enqueue(new LoginExpiredCallback<AddCollectResBean>() {
            @Override
            public void onSuccess(@Nullable BizResponse<AddCollectResBean> response) {
                MutableLiveData mutableLiveData = getReviewResult();
                mutableLiveData.postValue(response);
            }

            @Override
            public void onData(@Nullable AddCollectResBean data) {
            }

            @Override
            public void onErrorMessage(int code, @Nullable String message) {
                super.onErrorMessage(code, message);
                MutableLiveData mutableLiveData = getReviewResult();
                mutableLiveData.postValue(null);
            }
        });
    }

    /**
     * Bit 8 of mask replaces reviewId with 0; the three-argument addReply always sets that bit.
     */
    public static void addReplyDefault(PgcDetailViewModel viewModel, int source, int collection, String content, int reviewId, int mask, Object marker) {
        if ((mask & 8) != 0) {
            reviewId = 0;
        }

        viewModel.addReply(source, collection, content, reviewId);
    }

    /**
     * Adds a star; on success operateResult gets a fixed string instead of the server's data, and
     * on an error message only the base handling runs.
     */
    public final void addStar(int singleId, final int collectionId, int source) {
        // The body constructor takes collectionId, source, singleId, a different order from this
        // method's own parameters; the same holds in the three methods below.
        AddCollectReqBean params = new AddCollectReqBean(collectionId, source, singleId);
        ApiServiceFactory.create(PgcApi.class).addStar(params).enqueue(new LoginExpiredCallback<Object>() {
            @Override
            public void onData(@Nullable Object data) {
                getOperateResult().postValue("操作成功");
            }

            @Override
            public void onErrorMessage(int code, @Nullable String message) {
                super.onErrorMessage(code, message);
            }
        });
    }

    /**
     * Mirror of addStar against star/cancel, posting the same fixed string, so an observer cannot
     * tell add from cancel by the value.
     */
    public final void cancelStar(int singleId, final int collectionId, int source) {
        AddCollectReqBean params = new AddCollectReqBean(collectionId, source, singleId);
        ApiServiceFactory.create(PgcApi.class).cancelStar(params).enqueue(new LoginExpiredCallback<Object>() {
            @Override
            public void onData(@Nullable Object data) {
                getOperateResult().postValue("操作成功");
            }

            @Override
            public void onErrorMessage(int code, @Nullable String message) {
                super.onErrorMessage(code, message);
            }
        });
    }

    /**
     * Adds a favorite and posts whatever data the server returned, which may be null;
     * cancelFavorite posts to the same LiveData.
     */
    public final void addFavorite(int singleId, final int collectionId, int source) {
        AddCollectReqBean params = new AddCollectReqBean(collectionId, source, singleId);
        ApiServiceFactory.create(PgcApi.class).addFavorite(params).enqueue(new LoginExpiredCallback<Object>() {
            @Override
            public void onData(@Nullable Object data) {
                getFavoriteResult().postValue(data);
            }

            @Override
            public void onErrorMessage(int code, @Nullable String message) {
                super.onErrorMessage(code, message);
            }
        });
    }

    /**
     * Mirror of addFavorite against favorite/cancel; observers must track for themselves whether
     * they asked to add or cancel.
     */
    public final void cancelFavorite(int singleId, final int collectionId, int source) {
        AddCollectReqBean params = new AddCollectReqBean(collectionId, source, singleId);
        ApiServiceFactory.create(PgcApi.class).cancelFavorite(params).enqueue(new LoginExpiredCallback<Object>() {
            @Override
            public void onData(@Nullable Object data) {
                getFavoriteResult().postValue(data);
            }

            @Override
            public void onErrorMessage(int code, @Nullable String message) {
                super.onErrorMessage(code, message);
            }
        });
    }

    /**
     * Default-argument helper: bits 2, 4, 8 and 16 of mask reset count to 0 and contentId,
     * contentType and time to null, in that order. Example: mask 16 keeps the first three and
     * drops time; mask 30 resets all four.
     */
    public static void trackEventDefault(PgcDetailViewModel viewModel, String eventId, int count, Integer contentId, Integer contentType, Integer time, int mask, Object marker) {
        if ((mask & 2) != 0) {
            count = 0;
        }

        if ((mask & 4) != 0) {
            contentId = null;
        }

        if ((mask & 8) != 0) {
            contentType = null;
        }

        if ((mask & 16) != 0) {
            time = null;
        }

        viewModel.trackEvent(eventId, count, contentId, contentType, time);
    }

    /**
     * Builds the event's parameter map from the optional values: a null argument leaves its key
     * out rather than storing null. Example: contentId 5, contentType null, time 30 gives
     * content_id=5 and time=30.
     */
    public final void trackEvent(@NotNull String eventId, int count, @Nullable Integer contentId, @Nullable Integer contentType, @Nullable Integer time) {
        Intrinsics.checkParameterIsNotNull(eventId, "eventId");
        Map params = new HashMap();
        if (contentId != null) {
            contentId.intValue();
            params.put("content_id", contentId);
        }

        if (contentType != null) {
            contentType.intValue();
            params.put("content_type", contentType);
        }

        if (time != null) {
            time.intValue();
            params.put("time", time);
        }

        // count travels beside the map, not inside it.
        StatisticTracker.INSTANCE.trackEventWithCount(eventId, count, params);
    }

    /**
     * Same mask scheme for the detailed event, one bit per optional argument from 2 through 128;
     * for example mask 252 keeps eventId and count and sets all six Integer arguments to null.
     */
    public static void trackEventDetailedDefault(PgcDetailViewModel viewModel, String eventId, int count, Integer albumId, Integer contentId, Integer selected, Integer singleLoop, Integer ascending, Integer commentId, int mask, Object marker) {
        if ((mask & 2) != 0) {
            count = 0;
        }

        if ((mask & 4) != 0) {
            albumId = null;
        }

        if ((mask & 8) != 0) {
            contentId = null;
        }

        if ((mask & 16) != 0) {
            selected = null;
        }

        if ((mask & 32) != 0) {
            singleLoop = null;
        }

        if ((mask & 64) != 0) {
            ascending = null;
        }

        if ((mask & 128) != 0) {
            commentId = null;
        }

        viewModel.trackEventDetailed(eventId, count, albumId, contentId, selected, singleLoop, ascending, commentId);
    }

    /**
     * Adds each non-null optional value under its own key and omits the rest; for example albumId
     * 7 and commentId 9 yield album_id=7 and comment_id=9, with count sent alongside.
     */
    public final void trackEventDetailed(@NotNull String eventId, int count, @Nullable Integer albumId, @Nullable Integer contentId, @Nullable Integer selected, @Nullable Integer singleLoop, @Nullable Integer ascending, @Nullable Integer commentId) {
        Intrinsics.checkParameterIsNotNull(eventId, "eventId");
        Map params = new HashMap();
        if (albumId != null) {
            albumId.intValue();
            params.put("album_id", albumId);
        }

        if (contentId != null) {
            contentId.intValue();
            params.put("content_id", contentId);
        }

        if (selected != null) {
            params.put("selected", selected.intValue());
        }

        if (singleLoop != null) {
            params.put("single_loop", singleLoop.intValue());
        }

        if (ascending != null) {
            params.put("ascending", ascending.intValue());
        }

        if (commentId != null) {
            params.put("comment_id", commentId.intValue());
        }

        StatisticTracker.INSTANCE.trackEventWithCount(eventId, count, params);
    }

    /**
     * Returns the entries for the share sheet. Without share info it picks one of two built-in
     * wordings at random and shares a collection page link on the WX_SESSION and WX_TIMELINE
     * channels. With share info it takes the share type and channel list from it. Throws if
     * titleStr or coverUrl is null.
     */
    @NotNull
    public final List<ShareInfo> buildShareList(int collectionId, int singleId, @NotNull String titleStr, @NotNull String coverUrl, @Nullable ShareInfoBean shareInfo) {
        Intrinsics.checkParameterIsNotNull(titleStr, "titleStr");
        // thumb starts as the cover image and is only replaced for image shares or a non-empty
        // thumbnail URL.
        String thumb = coverUrl;
        Intrinsics.checkParameterIsNotNull(coverUrl, "coverUrl");
        ArrayList<ShareInfo> shareList = new ArrayList<>();
        // Default description, kept when the share info's content is null in text or link shares.
        String desc = "有付出才有收获，妈妈用心呵护陪伴，宝宝成长快人一步！";
        if (shareInfo == null) {
            String title;
            // nextInt(2) returns 0 or 1, so each wording is picked about half the time and the
            // text can differ between two calls for the same item.
            if (((new Random()).nextInt(2) == 0)) {
                title = "诶嘿," + titleStr + "就在这里，带上孩子来一起学习吧！";
                desc = "用音乐开启宝宝的智慧之门，做科学育儿的超能麻麻";
            } else {
                title = "来," + titleStr + "分享给你";
                desc = "有付出才有收获，妈妈用心呵护陪伴，宝宝成长快人一步！";
            }

            // The collection id and item id go into the query string of an H5 page path, which
            // UrlConfig turns into the full URL.
            String url = UrlConfig.INSTANCE.getH5Url("collectionDetail?id=" + collectionId + "&singleId=" + singleId);
            shareList.add(new ShareInfo(ChannelCode.WX_SESSION, 3, title, desc, coverUrl, null, null, null, null, url, null, null, null));
            shareList.add(new ShareInfo(ChannelCode.WX_TIMELINE, 3, title, desc, coverUrl, null, null, null, null, url, null, null, null));
        } else {
            // Example: a null type becomes 0 and then 3, while type 2 is kept as 2.
            Integer typeValue = shareInfo.getType();
            int type = typeValue != null ? typeValue : 0;
            // an unset type falls back to link sharing
            if (type == 0) {
                type = 3;
            }

            String title = "";
            String url;
            switch(type) {
                // Text share: desc becomes the share info's content or keeps the default; title,
                // thumb and url end up empty.
                case 1: {
                    String content = shareInfo.getContent();
                    desc = content != null ? content : desc;
                    thumb = "";
                    url = "";
                    break;
                }
                // Image share: only the first image of the array is used; with no images thumb
                // stays the cover URL, and desc and url are cleared.
                case 2: {
                    String[] images = shareInfo.getImageArray();
                    if ((images != null ? images.length : 0) > 0) {
                        thumb = UrlConfig.INSTANCE.getStaticUrl(images[0]);
                    }

                    desc = "";
                    url = "";
                    break;
                }
                // Link share: each missing field falls back to a built-in value; an empty
                // thumbnail URL keeps the cover, and a null link URL gives the same collection
                // page as the case without share info.
                case 3: {
                    String shareTitle = shareInfo.getTitle();
                    if (shareTitle == null) {
                        shareTitle = "来," + titleStr + "分享给你";
                    }

                    String content = shareInfo.getContent();
                    if (content != null) {
                        desc = content;
                    }

                    String thumbImageUrl = shareInfo.getThumbImageUrl();
                    if (thumbImageUrl != null && thumbImageUrl.length() != 0) {
                        thumb = UrlConfig.INSTANCE.getStaticUrl(thumbImageUrl);
                    }

                    String linkUrl = shareInfo.getLinkUrl();
                    url = linkUrl != null ? linkUrl : UrlConfig.INSTANCE.getH5Url("collectionDetail?id=" + collectionId + "&singleId=" + singleId);
                    title = shareTitle;
                    break;
                }
                // Any other type clears desc, thumb and url and leaves title empty.
                default:
                    desc = "";
                    thumb = "";
                    url = "";
            }

            // With a channel list, one entry is made per channel, and addShareChannel decides what
            // each entry holds.
            int[] channels = shareInfo.getChannels();
            if (channels != null && channels.length != 0) {
                for (Number channel : ArraysKt.toList(channels)) {
                    this.addShareChannel(type, shareList, title, desc, thumb, url, channel.intValue());
                }
            } else {
                // Without channels the two default entries are built with share type 3 and
                // whatever title, desc, thumb and url the switch left.
                shareList.add(new ShareInfo(ChannelCode.WX_SESSION, 3, title, desc, thumb, null, null, null, null, url, null, null, null));
                shareList.add(new ShareInfo(ChannelCode.WX_TIMELINE, 3, title, desc, thumb, null, null, null, null, url, null, null, null));
            }
        }

        return shareList;
    }

    /**
     * Maps a channel number to a ChannelCode and appends one entry shaped for the share type: text
     * entries carry only desc, image entries only the image, and link entries carry title, desc,
     * thumb and url. A type outside 1 to 3 appends nothing, so with a channel list such a share
     * yields an empty list.
     */
    public final void addShareChannel(int type, ArrayList<ShareInfo> shareList, String title, String desc, String thumb, String url, int channel) {
        ChannelCode code;
        switch(channel) {
            case 1:
                code = ChannelCode.WX_SESSION;
                break;
            case 2:
                code = ChannelCode.WX_TIMELINE;
                break;
            case 3:
                code = ChannelCode.WEIBO;
                break;
            case 6:
                code = ChannelCode.QQ;
                break;
            case 7:
                code = ChannelCode.SMS;
                break;
            // Any unmapped number, such as 4 or 5, falls back to WX_SESSION, so repeated unknown
            // channels produce duplicate entries.
            default:
                code = ChannelCode.WX_SESSION;
        }

        switch(type) {
            case 1:
                shareList.add(new ShareInfo(code, 1, null, desc, null, null, null, null, null, null, null, null, null));
                break;
            case 2:
                // The image goes in the sixth argument here, whereas link entries pass thumb in
                // the fifth.
                shareList.add(new ShareInfo(code, 2, null, null, null, thumb, null, null, null, null, null, null, null));
                break;
            case 3:
                shareList.add(new ShareInfo(code, 3, title, desc, thumb, null, null, null, null, url, null, null, null));
        }

    }
}
