/*
 * Plays one of several alternative videos for the item named by the bookId and scoreId extras,
 * chosen by camera angle and hand, with speed control, favouriting, sharing and a jump to a detail
 * route. The flow starts in onCreate. loadScore asks ScoreVideoViewModel for data, the video data
 * observer stores the bean and calls selectVideoSource, and that method picks an entry and
 * requests a URL whose observer finally calls playVideo on ScoreFullScreenMediaPlayer. The switch
 * panel edits videoGroup and handOffset tentatively, and only its confirm button applies their sum
 * as a type. Closing the panel by an outside click or the back key instead rolls back to
 * savedVideoGroup and savedHandOffset. View lookups go through _$_findCachedViewById caches, and
 * the anonymous observers reach fields through static access$ helpers.
 */
package com.jalroria.app.music.score.video;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ActivityExtensionsKt;
import com.jalroria.app.common.JalroRiaBaseActivity;
import app.router.UriNavigator;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.jalroria.app.common.share.ShareInfoBean;
import com.jalroria.app.music.score.R;
import app.music.score.video.ScoreVideoViewModel;
import com.jalroria.lib.biz.network.BizResponse;
import com.jalroria.lib.share.ShareConfig;
import com.jalroria.lib.share.ShareInfo;
import com.jalroria.lib.share.ShareKit;
import com.jalroria.lib.share.style.ShareStyle;
import com.jalroria.lib.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * This class is both the activity and the player's listener: clicks on the player's controls
 * arrive in onClick, and playback callbacks arrive in onStartClick and onPlayingHidden.
 */
public final class ScoreVideoActivity extends JalroRiaBaseActivity implements View.OnClickListener, ScoreFullScreenMediaPlayer.PlayerListener
{
     /**
      * Book id from the extras, where 0 means absent; it is sent with loadVideo, the collect
      * requests, share building and the detail route.
      */
     public int bookId;
     /**
      * Score id from the extras; it is sent with the same requests and attached to most analytics
      * events.
      */
     public int scoreId;
     /**
      * URL of the applied entry; it stays the empty string until a selection succeeds.
      */
     public String playUrl = "";
     /**
      * Title from the loaded bean, passed to playVideo and to share building.
      */
     public String musicTitle = "";
     public ScoreVideoViewModel scoreViewModel;
     // video type = camera angle (1 left, 2 right, 3 top) + hand offset (0 left, 3 right, 6 both)
     public int currentType;
     /**
      * Angle part of the type, 1 to 3. The panel buttons change it before confirm, so it can
      * differ from what is playing.
      */
     public int videoGroup = 1;
     /**
      * Hand part of the type, 0, 3 or 6; it changes tentatively in the same way as videoGroup.
      */
     public int handOffset;
     /**
      * Last applied angle and hand, updated only when selectVideoSource finds a non-empty URL;
      * they are the rollback target when the panel is closed without confirming.
      */
     public int savedVideoGroup = 1;
     /**
      * Initialised from handOffset, which is still 0 here because field initialisers run in
      * declaration order.
      */
     public int savedHandOffset = handOffset;
     /**
      * Launch flag; the value 100 makes tv_to_score finish instead of opening the detail route.
      */
     public int flag;
     /**
      * Content type for the collect requests; it is 13 unless the extra says otherwise.
      */
     public int contentType = 13;

     /**
      * Latest loaded bean, kept so that confirm can re-run selection without reloading.
      */
     public ScoreVideoBean videoBean;
     /**
      * Index into speedOptions of the active rate; 2 selects "1.0" at start.
      */
     public int speedIndex = 2;
     /**
      * Rates offered in the speed list, kept as strings and parsed with Float.parseFloat when
      * chosen.
      */
     public final List<String> speedOptions = CollectionsKt.listOf("0.5", "0.75", "1.0", "1.25", "1.5", "2.0");
     /**
      * True when the latest bean has a type 9 entry with a URL; it decides the type used for
      * sharing.
      */
     public boolean topAvailable;
     public SpeedAdapter speedAdapter;
     /**
      * Share data from the latest bean, passed to buildShareInfos.
      */
     public ShareInfoBean shareInfo;
     /**
      * Map behind _$_findCachedViewById, created on the first lookup.
      */
     public HashMap _$_findViewCache;

     /**
      * Reads the launch extras, then wires views, observers and the first load in that order.
      * Window setup comes first because requestWindowFeature has to run before setContentView adds
      * content, or the platform throws. A missing bookId or scoreId makes finishWithMessage run
      * with the parameter error text. Integer.parseInt throws NumberFormatException on a
      * non-numeric extra.
      */
     @Override
     public void onCreate(Bundle bundle) {
          // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, passed as both value and mask, so
          // the status bar is hidden for this window.
          getWindow().setFlags(1024, 1024);
          // Feature 1 is Window.FEATURE_NO_TITLE.
          requestWindowFeature(1);
          super.onCreate(bundle);
          setContentView(R.layout.activity_score_video);
          // A missing extra yields 0 here, and 0 is treated the same as an absent id by the check
          // below.
          String optString = ActivityExtensionsKt.optString(this, "bookId");
          this.bookId = (optString != null) ? Integer.parseInt(optString) : 0;
          if (this.bookId == 0) {
               finishWithMessage("参数异常");
          }
          // Unlike bookId, scoreId is checked only for presence, so a value of 0 passes.
          String optString2 = ActivityExtensionsKt.optString(this, "scoreId");
          if (optString2 != null) {
               this.scoreId = Integer.parseInt(optString2);
          } else {
               finishWithMessage("参数异常");
          }
          // contentType falls back to 13 when the extra is absent; it is only forwarded to
          // addCollect and removeCollect.
          String optString3 = ActivityExtensionsKt.optString(this, "contentType");
          this.contentType = optString3 != null ? Integer.parseInt(optString3) : 13;
          // flag defaults to 0; only the value 100 changes behaviour, in the tv_to_score branch of
          // onClick.
          this.flag = ActivityExtensionsKt.optInt(this, "flag", 0);
          // A ViewModelProvider scoped to this activity returns the same ScoreVideoViewModel
          // instance across configuration changes, so loaded data survives a rotation.
          ViewModel viewModel = new ViewModelProvider(this).get(ScoreVideoViewModel.class);
          this.scoreViewModel = (ScoreVideoViewModel) viewModel;
          // initViews attaches the click handlers, the player listener and the speed list.
          // observeViewModel then subscribes to the three view-model streams, and loadScore
          // finally asks for the data those observers react to.
          initViews();
          observeViewModel();
          loadScore();
     }

     /**
      * Releases the player when the activity is destroyed; the player view is still reachable
      * through the view cache after super.onDestroy.
      */
     @Override
     public void onDestroy() {
          super.onDestroy();
          ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          player.release();
     }

     /**
      * Player callback for the start button; it only reports an analytics event with the current
      * scoreId and does not change playback here.
      */
     @Override
     public void onStartClick() {
          ScoreVideoViewModel scoreVideoViewModel = this.scoreViewModel;
          scoreVideoViewModel.reportEvent("play_detail_play_clicked", 0, this.scoreId, null, null, null);
     }

     /**
      * Applies a video type from the bean's dataList. It finds the URL to play, marks the matching
      * angle and hand buttons, commits the choice as the saved one and asks the view model for the
      * address to play. It is called with the bean's defaultType after each load and with
      * videoGroup + handOffset on confirm. A null bean or a null list makes it do nothing.
      */
     public final void selectVideoSource(ScoreVideoBean bean, Integer type) {
          // Null and 0 both mean no requested type, so the first entry with a non-empty URL is
          // used instead.
          boolean hasType = type != null && type.intValue() != 0;
          List<UrlRes> dataList;
          if (bean != null) {
               dataList = bean.getDataList();
          } else {
               dataList = null;
          }
          if (dataList != null) {
               Log.i("currentType", String.valueOf(type));
               if (hasType) {
                    // When no entry has this type, a toast is shown and the current source and
                    // type stay as they were.
                    int size = dataList.size();
                    int index = 0;
                    for (; index < size; index++) {
                         UrlRes res = dataList.get(index);
                         // The first entry whose type matches wins even if its URL is empty; that
                         // case is caught by the empty-URL check after the switch.
                         if (type.intValue() == res.getType()) {
                              this.currentType = type;
                              this.playUrl = res.getPlayUrl();
                              break;
                         }
                    }
                    // index reaches size only when the loop ran out without a break, which
                    // includes an empty list, so this is the no-match case.
                    if (index == size) {
                         ToastUtil.show(this, "未获取到播放资源");
                         return;
                    }
               } else {
                    // no type requested: take the first entry that has a play url
                    int size = dataList.size();
                    // If no entry has a URL, playUrl and currentType keep their previous values.
                    // On the first load those are the empty string and 0, which falls to the
                    // default case and then to the empty-URL toast.
                    for (int index = 0; index < size; index++) {
                         String url = dataList.get(index).getPlayUrl();
                         if (url != null && url.length() != 0) {
                              this.playUrl = dataList.get(index).getPlayUrl();
                              this.currentType = dataList.get(index).getType();
                              break;
                         }
                    }
               }
               // Splits currentType back into button choices: group = (type - 1) % 3 + 1 and
               // offset = (type - 1) / 3 * 3. For example, type 6 gives group 3 and offset 3, so
               // tv_hand_right and tv_video_top are marked. The cases only set buttons to
               // selected, and onClick clears the rows before a confirm. A type outside 1..9 hits
               // default and leaves group, offset and buttons unchanged.
               switch (this.currentType) {
                    // Types 1 to 3 share the left-hand button and differ only in the angle button,
                    // in the order left, right, top.
                    case 1: {
                         ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView handView = (TextView) player._$_findCachedViewById(R.id.tv_hand_left);
                         handView.setSelected(true);
                         ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView videoView = (TextView) player2._$_findCachedViewById(R.id.tv_video_left);
                         videoView.setSelected(true);
                         this.videoGroup = 1;
                         this.handOffset = 0;
                         break;
                    }
                    case 2: {
                         ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView handView = (TextView) player._$_findCachedViewById(R.id.tv_hand_left);
                         handView.setSelected(true);
                         ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView videoView = (TextView) player2._$_findCachedViewById(R.id.tv_video_right);
                         videoView.setSelected(true);
                         this.videoGroup = 2;
                         this.handOffset = 0;
                         break;
                    }
                    case 3: {
                         ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView handView = (TextView) player._$_findCachedViewById(R.id.tv_hand_left);
                         handView.setSelected(true);
                         ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView videoView = (TextView) player2._$_findCachedViewById(R.id.tv_video_top);
                         videoView.setSelected(true);
                         this.videoGroup = 3;
                         this.handOffset = 0;
                         break;
                    }
                    // Types 4 to 6 repeat the same angle order with the right-hand button.
                    case 4: {
                         ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView handView = (TextView) player._$_findCachedViewById(R.id.tv_hand_right);
                         handView.setSelected(true);
                         ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView videoView = (TextView) player2._$_findCachedViewById(R.id.tv_video_left);
                         videoView.setSelected(true);
                         this.videoGroup = 1;
                         this.handOffset = 3;
                         break;
                    }
                    case 5: {
                         ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView handView = (TextView) player._$_findCachedViewById(R.id.tv_hand_right);
                         handView.setSelected(true);
                         ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView videoView = (TextView) player2._$_findCachedViewById(R.id.tv_video_right);
                         videoView.setSelected(true);
                         this.videoGroup = 2;
                         this.handOffset = 3;
                         break;
                    }
                    case 6: {
                         ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView handView = (TextView) player._$_findCachedViewById(R.id.tv_hand_right);
                         handView.setSelected(true);
                         ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView videoView = (TextView) player2._$_findCachedViewById(R.id.tv_video_top);
                         videoView.setSelected(true);
                         this.videoGroup = 3;
                         this.handOffset = 3;
                         break;
                    }
                    // Types 7 to 9 repeat it with the double-hand button.
                    case 7: {
                         ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView handView = (TextView) player._$_findCachedViewById(R.id.tv_hand_double);
                         handView.setSelected(true);
                         ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView videoView = (TextView) player2._$_findCachedViewById(R.id.tv_video_left);
                         videoView.setSelected(true);
                         this.videoGroup = 1;
                         this.handOffset = 6;
                         break;
                    }
                    case 8: {
                         ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView handView = (TextView) player._$_findCachedViewById(R.id.tv_hand_double);
                         handView.setSelected(true);
                         ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView videoView = (TextView) player2._$_findCachedViewById(R.id.tv_video_right);
                         videoView.setSelected(true);
                         this.videoGroup = 2;
                         this.handOffset = 6;
                         break;
                    }
                    case 9: {
                         ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView handView = (TextView) player._$_findCachedViewById(R.id.tv_hand_double);
                         handView.setSelected(true);
                         ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView videoView = (TextView) player2._$_findCachedViewById(R.id.tv_video_top);
                         videoView.setSelected(true);
                         this.videoGroup = 3;
                         this.handOffset = 6;
                         break;
                    }
                    default:
                         break;
               }
               // This check comes after the switch, so the buttons may already be marked. With an
               // empty URL the method stops before the saved choice is updated and before any load
               // starts.
               if (this.playUrl == null || this.playUrl.length() == 0) {
                    ToastUtil.show(this, "未获取到播放资源");
                    return;
               }
               // The saved pair records the last applied choice. An outside click in onClick or
               // the back key restores videoGroup and handOffset from it when the panel is closed
               // without confirming.
               this.savedVideoGroup = this.videoGroup;
               this.savedHandOffset = this.handOffset;
               ScoreVideoViewModel scoreVideoViewModel = this.scoreViewModel;
               // Playback does not start here; the result arrives through getShareUrl, whose
               // observer passes it to playVideo together with musicTitle.
               scoreVideoViewModel.loadShareUrl(this.playUrl);
          }
     }

     /**
      * Registers three lifecycle-bound observers on the view model. Video data drives source
      * selection, collect results drive the favourite star, and the share URL drives playback. Per
      * LiveData's lifecycle rules, the observers receive values only while this activity is at
      * least started.
      */
     public final void observeViewModel() {
          ScoreVideoViewModel scoreVideoViewModel = this.scoreViewModel;
          // Each new ScoreVideoBean resets screen state from scratch: the star, performer info,
          // hand-button visibility and topAvailable, followed by selection of the default type.
          scoreVideoViewModel.getVideoData().observe(this, new Observer<ScoreVideoBean>() {
               @Override
               public final void onChanged(ScoreVideoBean bean) {
                    if (bean != null) {
                         ScoreVideoActivity.access$setVideoBean$p(ScoreVideoActivity.this, bean);
                         // shareInfo and musicTitle are stored before selectVideoSource, so the
                         // later share action and the playVideo call in the share URL observer see
                         // this bean's values.
                         ScoreVideoActivity.access$setShareInfo$p(ScoreVideoActivity.this, bean.getShareInfo());
                         ScoreVideoActivity.access$setMusicTitle$p(ScoreVideoActivity.this, bean.getMusicScoreTitle());
                         ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player);
                         ImageView starView = (ImageView) player._$_findCachedViewById(R.id.btn_star);
                         // The initial star state comes from the bean; afterwards it changes only
                         // when a collect request returns code 200.
                         starView.setSelected(bean.isFavorite());
                         ((ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player))
                                   .setPerformerInfo(bean.getPerformer(), bean.getPosition(), bean.getPerformerImg());
                         ((ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player))
                                   .setTypeData(bean.getMusicType());
                         List<UrlRes> dataList = bean.getDataList();
                         // topAvailable is cleared before the scan so that a reload without a
                         // playable type 9 entry does not keep an earlier true.
                         ScoreVideoActivity.access$setTopAvailable$p(ScoreVideoActivity.this, false);
                         if (dataList != null) {
                              int size = dataList.size();
                              for (int index = 0; index < size; index++) {
                                   int type = dataList.get(index).getType();
                                   String playUrl = dataList.get(index).getPlayUrl();
                                   // Hand buttons are only made visible here, never hidden, and
                                   // only when musicType is 1 and the entry has a URL. The type
                                   // ranges match the switch in selectVideoSource: up to 3 is left
                                   // hand, 4 to 6 right hand, 7 to 9 both hands. For example,
                                   // entries of types 2 and 8 with URLs show tv_hand_left and
                                   // tv_hand_double.
                                   if (type <= 3 && playUrl != null && playUrl.length() != 0
                                             && bean.getMusicType() == 1) {
                                        ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player);
                                        TextView handLeft = (TextView) player2._$_findCachedViewById(R.id.tv_hand_left);
                                        handLeft.setVisibility(0);
                                   }
                                   if (4 <= type && 6 >= type && playUrl != null && playUrl.length() != 0
                                             && bean.getMusicType() == 1) {
                                        ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player);
                                        TextView handRight = (TextView) player2._$_findCachedViewById(R.id.tv_hand_right);
                                        handRight.setVisibility(0);
                                   }
                                   if (7 <= type && 9 >= type && playUrl != null && playUrl.length() != 0
                                             && bean.getMusicType() == 1) {
                                        ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player);
                                        TextView handDouble = (TextView) player2._$_findCachedViewById(R.id.tv_hand_double);
                                        handDouble.setVisibility(0);
                                   }
                                   // topAvailable ignores musicType: any type 9 entry with a URL
                                   // sets it, and shareScore then shares type 9 instead of
                                   // currentType.
                                   boolean topReady = type == 9 && playUrl != null && playUrl.length() != 0;
                                   if (topReady) {
                                        ScoreVideoActivity.access$setTopAvailable$p(ScoreVideoActivity.this, true);
                                   }
                              }
                         } else {
                              // A null list closes the screen; the selectVideoSource call below
                              // still runs but returns without effect because the list is null.
                              ScoreVideoActivity.this.finishWithMessage("未获取到播放资源");
                         }
                         ScoreVideoActivity activity = ScoreVideoActivity.this;
                         // videoBean is read back through the accessor and holds the bean just
                         // stored above. The bean's defaultType may be null or 0, which means the
                         // first playable entry.
                         ScoreVideoActivity.access$selectVideoSource(activity, ScoreVideoActivity.access$getVideoBean$p(activity), bean.getDefaultType());
                    } else {
                         // A null bean closes the screen with the no-resource message.
                         ScoreVideoActivity.this.finishWithMessage("未获取到播放资源");
                    }
               }
          });
          ScoreVideoViewModel scoreVideoViewModel2 = this.scoreViewModel;
          // This is the result of addCollect or removeCollect. A null response and codes other
          // than -100, 200 and 500 are ignored.
          scoreVideoViewModel2.getCollectResult().observe(this, new Observer<BizResponse<Object>>() {
               @Override
               public final void onChanged(BizResponse<Object> response) {
                    if (response != null) {
                         int code = response.getCode();
                         // Code -100 shows the network error toast without touching the star.
                         if (code == -100) {
                              ToastUtil.show(ScoreVideoActivity.this, "网络异常，请稍后再试");
                         } else if (code == 200) {
                              ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player);
                              ImageView starView = (ImageView) player._$_findCachedViewById(R.id.btn_star);
                              ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player);
                              ImageView starView2 = (ImageView) player2._$_findCachedViewById(R.id.btn_star);
                              starView.setSelected(!starView2.isSelected());
                         } else if (code == 500) {
                              String msg = response.getMsg();
                              ToastUtil.show(ScoreVideoActivity.this, msg == null ? "操作失败" : msg);
                         }
                    }
               }
          });
          ScoreVideoViewModel scoreVideoViewModel3 = this.scoreViewModel;
          // The string received here is the address actually played, produced by loadShareUrl from
          // playUrl; null means that step failed, and only a toast is shown.
          scoreVideoViewModel3.getShareUrl().observe(this, new Observer<String>() {
               @Override
               public final void onChanged(String url) {
                    if (url != null) {
                         ((ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player))
                                   .playVideo(url, ScoreVideoActivity.access$getMusicTitle$p(ScoreVideoActivity.this));
                    } else {
                         ToastUtil.show(ScoreVideoActivity.this, "未获取到播放资源");
                    }
               }
          });
     }

     /**
      * Attaches the click handlers and player listener first, then the speed list; both rely on
      * the views created by setContentView in onCreate.
      */
     public final void initViews() {
          bindListeners();
          setupSpeedList();
     }

     /**
      * Sets the GSY player options, then routes back, star, share, switch, score, speed and the
      * seven panel controls to onClick, and cl_video to EmptyClickListener.
      */
     public final void bindListeners() {
          // GSYVideoType.setShowType is static and GSYVideoManager.instance() is a process-wide
          // singleton, so these two settings also apply to any other GSY player in the app.
          GSYVideoType.setShowType(0);
          GSYVideoManager videoManager = GSYVideoManager.instance();
          videoManager.setNeedMute(false);
          ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          // The player's controls hide on their own after 5000 milliseconds without interaction.
          player.setDismissControlTime(5000);
          ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((ImageView) player2._$_findCachedViewById(R.id.back)).setOnClickListener(null);
          ScoreFullScreenMediaPlayer player3 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((ImageView) player3._$_findCachedViewById(R.id.back)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player4 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((ImageView) player4._$_findCachedViewById(R.id.btn_star)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player5 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((ImageView) player5._$_findCachedViewById(R.id.btn_share)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player6 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((TextView) player6._$_findCachedViewById(R.id.tv_switch)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player7 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((TextView) player7._$_findCachedViewById(R.id.tv_to_score)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player8 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((TextView) player8._$_findCachedViewById(R.id.tv_speed_up)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player9 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((ConstraintLayout) player9._$_findCachedViewById(R.id.cl_video)).setOnClickListener(EmptyClickListener.INSTANCE);
          ScoreFullScreenMediaPlayer player10 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((TextView) player10._$_findCachedViewById(R.id.tv_video_left)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player11 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((TextView) player11._$_findCachedViewById(R.id.tv_video_top)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player12 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((TextView) player12._$_findCachedViewById(R.id.tv_video_right)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player13 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((TextView) player13._$_findCachedViewById(R.id.tv_hand_left)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player14 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((TextView) player14._$_findCachedViewById(R.id.tv_hand_right)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player15 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((TextView) player15._$_findCachedViewById(R.id.tv_hand_double)).setOnClickListener(this);
          ScoreFullScreenMediaPlayer player16 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ((TextView) player16._$_findCachedViewById(R.id.tv_switch_confirm)).setOnClickListener(this);
          ((ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player)).setPlayerListener(this);
     }

     /**
      * Handles every control routed here in bindListeners, in two passes. First, if the switch
      * panel or the speed list is open, a click on anything other than the seven panel controls
      * only closes that overlay and returns; for example, back while the panel is open does not
      * leave the screen. Otherwise, the angle or hand row is cleared as needed and the id is
      * dispatched to a single action.
      */
     @Override
     public void onClick(View view) {
          // A null view is ignored entirely.
          if (view != null) {
               int id = view.getId();
               ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
               TextView videoView = (TextView) player._$_findCachedViewById(R.id.tv_video_left);
               // Together, the seven nested checks test whether the view is none of the three
               // angle buttons, the three hand buttons or the confirm button; only such views can
               // be overlay-dismissing clicks.
               if (id != videoView.getId()) {
                    int id2 = view.getId();
                    ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                    TextView videoView2 = (TextView) player2._$_findCachedViewById(R.id.tv_video_top);
                    if (id2 != videoView2.getId()) {
                         int id3 = view.getId();
                         ScoreFullScreenMediaPlayer player3 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView videoView3 = (TextView) player3._$_findCachedViewById(R.id.tv_video_right);
                         if (id3 != videoView3.getId()) {
                              int id4 = view.getId();
                              ScoreFullScreenMediaPlayer player4 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                              TextView textView = (TextView) player4._$_findCachedViewById(R.id.tv_hand_left);
                              if (id4 != textView.getId()) {
                                   int id5 = view.getId();
                                   ScoreFullScreenMediaPlayer player5 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                   TextView textView2 = (TextView) player5._$_findCachedViewById(R.id.tv_hand_right);
                                   if (id5 != textView2.getId()) {
                                        int id6 = view.getId();
                                        ScoreFullScreenMediaPlayer player6 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                        TextView textView3 = (TextView) player6._$_findCachedViewById(R.id.tv_hand_double);
                                        if (id6 != textView3.getId()) {
                                             int id7 = view.getId();
                                             ScoreFullScreenMediaPlayer player7 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                             TextView textView4 = (TextView) player7._$_findCachedViewById(R.id.tv_switch_confirm);
                                             if (id7 != textView4.getId()) {
                                                  ScoreFullScreenMediaPlayer player8 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                  ConstraintLayout constraintLayout = (ConstraintLayout) player8._$_findCachedViewById(R.id.cl_video);
                                                  // Visibility 0 is View.VISIBLE and 8 is View.GONE,
                                                  // here and throughout this class.
                                                  if (constraintLayout.getVisibility() == 0) {
                                                       // closing the switch panel drops the unconfirmed choice
                                                       ScoreFullScreenMediaPlayer player9 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                       ConstraintLayout constraintLayout2 = (ConstraintLayout) player9._$_findCachedViewById(R.id.cl_video);
                                                       constraintLayout2.setVisibility(8);
                                                       // For example, with saved group 1 and offset 0 and a
                                                       // tentative top plus both hands, videoGroup becomes
                                                       // 1, handOffset becomes 0, and tv_video_left and
                                                       // tv_hand_left end up as the selected buttons.
                                                       this.videoGroup = this.savedVideoGroup;
                                                       this.handOffset = this.savedHandOffset;
                                                       ScoreFullScreenMediaPlayer player10 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                       // Each row is fully deselected and then its saved
                                                       // member reselected, so exactly one button per row
                                                       // ends up selected when the saved values are in 1..3
                                                       // and in 0, 3 or 6.
                                                       TextView videoView4 = (TextView) player10._$_findCachedViewById(R.id.tv_video_left);
                                                       videoView4.setSelected(false);
                                                       ScoreFullScreenMediaPlayer player11 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                       TextView videoView5 = (TextView) player11._$_findCachedViewById(R.id.tv_video_right);
                                                       videoView5.setSelected(false);
                                                       ScoreFullScreenMediaPlayer player12 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                       TextView videoView6 = (TextView) player12._$_findCachedViewById(R.id.tv_video_top);
                                                       videoView6.setSelected(false);
                                                       if (this.videoGroup == 1) {
                                                            ScoreFullScreenMediaPlayer player13 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                            TextView videoView7 = (TextView) player13._$_findCachedViewById(R.id.tv_video_left);
                                                            videoView7.setSelected(true);
                                                       }
                                                       if (this.videoGroup == 2) {
                                                            ScoreFullScreenMediaPlayer player14 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                            TextView videoView8 = (TextView) player14._$_findCachedViewById(R.id.tv_video_right);
                                                            videoView8.setSelected(true);
                                                       }
                                                       if (this.videoGroup == 3) {
                                                            ScoreFullScreenMediaPlayer player15 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                            TextView videoView9 = (TextView) player15._$_findCachedViewById(R.id.tv_video_top);
                                                            videoView9.setSelected(true);
                                                       }
                                                       ScoreFullScreenMediaPlayer player16 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                       TextView textView5 = (TextView) player16._$_findCachedViewById(R.id.tv_hand_left);
                                                       textView5.setSelected(false);
                                                       ScoreFullScreenMediaPlayer player17 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                       TextView textView6 = (TextView) player17._$_findCachedViewById(R.id.tv_hand_right);
                                                       textView6.setSelected(false);
                                                       ScoreFullScreenMediaPlayer player18 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                       TextView textView7 = (TextView) player18._$_findCachedViewById(R.id.tv_hand_double);
                                                       textView7.setSelected(false);
                                                       if (this.handOffset == 0) {
                                                            ScoreFullScreenMediaPlayer player19 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                            TextView textView8 = (TextView) player19._$_findCachedViewById(R.id.tv_hand_left);
                                                            textView8.setSelected(true);
                                                       }
                                                       if (this.handOffset == 3) {
                                                            ScoreFullScreenMediaPlayer player20 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                            TextView textView9 = (TextView) player20._$_findCachedViewById(R.id.tv_hand_right);
                                                            textView9.setSelected(true);
                                                       }
                                                       if (this.handOffset == 6) {
                                                            ScoreFullScreenMediaPlayer player21 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                            TextView textView10 = (TextView) player21._$_findCachedViewById(R.id.tv_hand_double);
                                                            textView10.setSelected(true);
                                                            return;
                                                       }
                                                       // Both returns consume the click, so the tapped
                                                       // control does not also perform its own action.
                                                       return;
                                                  }
                                                  // The speed list is checked only when the switch
                                                  // panel is not visible; if both were shown, the
                                                  // first click closes only the panel.
                                                  ScoreFullScreenMediaPlayer player22 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                  LinearLayout linearLayout = (LinearLayout) player22._$_findCachedViewById(R.id.ll_speed);
                                                  if (linearLayout.getVisibility() == 0) {
                                                       ScoreFullScreenMediaPlayer player23 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                       LinearLayout linearLayout2 = (LinearLayout) player23._$_findCachedViewById(R.id.ll_speed);
                                                       linearLayout2.setVisibility(8);
                                                       return;
                                                  }
                                             }
                                        }
                                   }
                              }
                         }
                    }
               }
               // Radio behaviour for the angle row: a click on any angle button deselects all
               // three before the dispatch below selects the clicked one. For other views the
               // labeled break skips the clearing.
               int id8 = view.getId();
               ScoreFullScreenMediaPlayer player24 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
               TextView videoView10 = (TextView) player24._$_findCachedViewById(R.id.tv_video_left);
               clearVideo:
               {
                    if (id8 != videoView10.getId()) {
                         int id9 = view.getId();
                         ScoreFullScreenMediaPlayer player25 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView videoView11 = (TextView) player25._$_findCachedViewById(R.id.tv_video_top);
                         if (id9 != videoView11.getId()) {
                              int id10 = view.getId();
                              ScoreFullScreenMediaPlayer player26 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                              TextView videoView12 = (TextView) player26._$_findCachedViewById(R.id.tv_video_right);
                              if (id10 != videoView12.getId()) {
                                   break clearVideo;
                              }
                         }
                    }
                    ScoreFullScreenMediaPlayer player27 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                    TextView videoView13 = (TextView) player27._$_findCachedViewById(R.id.tv_video_left);
                    videoView13.setSelected(false);
                    ScoreFullScreenMediaPlayer player28 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                    TextView videoView14 = (TextView) player28._$_findCachedViewById(R.id.tv_video_top);
                    videoView14.setSelected(false);
                    ScoreFullScreenMediaPlayer player29 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                    TextView videoView15 = (TextView) player29._$_findCachedViewById(R.id.tv_video_right);
                    videoView15.setSelected(false);
               }
               // The hand row gets the same radio behaviour, so choosing a hand keeps the angle
               // selection and vice versa.
               int id11 = view.getId();
               ScoreFullScreenMediaPlayer player30 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
               TextView textView11 = (TextView) player30._$_findCachedViewById(R.id.tv_hand_left);
               clearHand:
               {
                    if (id11 != textView11.getId()) {
                         int id12 = view.getId();
                         ScoreFullScreenMediaPlayer player31 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView textView12 = (TextView) player31._$_findCachedViewById(R.id.tv_hand_right);
                         if (id12 != textView12.getId()) {
                              int id13 = view.getId();
                              ScoreFullScreenMediaPlayer player32 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                              TextView textView13 = (TextView) player32._$_findCachedViewById(R.id.tv_hand_double);
                              if (id13 != textView13.getId()) {
                                   break clearHand;
                              }
                         }
                    }
                    ScoreFullScreenMediaPlayer player33 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                    TextView textView14 = (TextView) player33._$_findCachedViewById(R.id.tv_hand_left);
                    textView14.setSelected(false);
                    ScoreFullScreenMediaPlayer player34 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                    TextView textView15 = (TextView) player34._$_findCachedViewById(R.id.tv_hand_right);
                    textView15.setSelected(false);
                    ScoreFullScreenMediaPlayer player35 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                    TextView textView16 = (TextView) player35._$_findCachedViewById(R.id.tv_hand_double);
                    textView16.setSelected(false);
               }
               // Single dispatch on the clicked id; each branch performs one action and usually
               // reports one analytics event with scoreId.
               int id14 = view.getId();
               ScoreFullScreenMediaPlayer player36 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
               ImageView imageView = (ImageView) player36._$_findCachedViewById(R.id.back);
               // Back reports the event and finishes the activity.
               if (id14 == imageView.getId()) {
                    ScoreVideoViewModel scoreVideoViewModel = this.scoreViewModel;
                    scoreVideoViewModel.reportEvent("play_detail_back_clicked", 0, this.scoreId, null, null, null);
                    finish();
               } else {
                    ScoreFullScreenMediaPlayer player37 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                    ImageView imageView2 = (ImageView) player37._$_findCachedViewById(R.id.btn_star);
                    if (id14 == imageView2.getId()) {
                         ScoreFullScreenMediaPlayer player38 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         ImageView imageView3 = (ImageView) player38._$_findCachedViewById(R.id.btn_star);
                         // The request direction follows the star's current state, but the star
                         // itself changes only when the collect result observer receives code 200.
                         if (imageView3.isSelected()) {
                              ScoreVideoViewModel scoreVideoViewModel2 = this.scoreViewModel;
                              scoreVideoViewModel2.removeCollect(this.bookId, this.scoreId, this.contentType, this.currentType);
                         } else {
                              ScoreVideoViewModel scoreVideoViewModel3 = this.scoreViewModel;
                              scoreVideoViewModel3.addCollect(this.bookId, this.scoreId, this.contentType, this.currentType);
                         }
                         ScoreVideoViewModel scoreVideoViewModel4 = this.scoreViewModel;
                         Integer valueOf = Integer.valueOf(this.scoreId);
                         ScoreFullScreenMediaPlayer player39 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         ImageView imageView4 = (ImageView) player39._$_findCachedViewById(R.id.btn_star);
                         // At report time the star still shows its state before this click, so the
                         // flag is 1 when adding and 0 when removing. For example, with an
                         // unselected star, addCollect is sent and the flag is 1.
                         scoreVideoViewModel4.reportEvent("play_detail_favourite_clicked", 0, valueOf, !imageView4.isSelected() ? 1 : 0, null, null);
                         return;
                    }
                    ScoreFullScreenMediaPlayer player40 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                    ImageView imageView5 = (ImageView) player40._$_findCachedViewById(R.id.btn_share);
                    // shareScore opens the share UI, and the event is reported right after it,
                    // whether or not sharing completes.
                    if (id14 == imageView5.getId()) {
                         shareScore();
                         ScoreVideoViewModel scoreVideoViewModel5 = this.scoreViewModel;
                         scoreVideoViewModel5.reportEvent("play_detail_share_clicked", 0, this.scoreId, null, null, null);
                         return;
                    } else {
                         ScoreFullScreenMediaPlayer player41 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                         TextView textView17 = (TextView) player41._$_findCachedViewById(R.id.tv_switch);
                         // Hides the player controls and opens the angle and hand panel; its
                         // buttons show the current choice, which the panel then edits
                         // tentatively.
                         if (id14 == textView17.getId()) {
                              ((ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player)).hideControls();
                              ScoreFullScreenMediaPlayer player42 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                              ConstraintLayout constraintLayout3 = (ConstraintLayout) player42._$_findCachedViewById(R.id.cl_video);
                              constraintLayout3.setVisibility(0);
                              ScoreVideoViewModel scoreVideoViewModel6 = this.scoreViewModel;
                              scoreVideoViewModel6.reportEvent("play_detail_viewangle_clicked", 0, this.scoreId, null, null, null);
                              return;
                         } else {
                              ScoreFullScreenMediaPlayer player43 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                              TextView textView18 = (TextView) player43._$_findCachedViewById(R.id.tv_to_score);
                              if (id14 == textView18.getId()) {
                                   // 100 is the same value this branch passes in the detail
                                   // request. When this screen was started with it, the activity
                                   // finishes instead of dispatching another detail request.
                                   if (this.flag == 100) {
                                        finish();
                                        return;
                                   }
                                   // bookId and scoreId travel as strings, matching how onCreate
                                   // reads them with optString.
                                   DefaultUriRequest uriRequest = new DefaultUriRequest(this, "jalroria-music://score/scoreDetail");
                                   uriRequest.putExtra("flag", 100);
                                   uriRequest.putExtra("bookId", String.valueOf(this.bookId));
                                   uriRequest.putExtra("scoreId", String.valueOf(this.scoreId));
                                   // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP: if the target
                                   // activity already runs in this task, the activities above it
                                   // are finished instead of stacking a new copy on top.
                                   uriRequest.setIntentFlags(67108864);
                                   UriNavigator.INSTANCE.dispatch(uriRequest);
                                   ScoreVideoViewModel scoreVideoViewModel7 = this.scoreViewModel;
                                   scoreVideoViewModel7.reportEvent("play_detail_score_clicked", 0, this.scoreId, null, null, null);
                                   return;
                              } else {
                                   ScoreFullScreenMediaPlayer player44 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                   TextView textView19 = (TextView) player44._$_findCachedViewById(R.id.tv_speed_up);
                                   // Hides the player controls and opens the speed list; the
                                   // actual choice is handled by the adapter's item listener in
                                   // setupSpeedList.
                                   if (id14 == textView19.getId()) {
                                        ((ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player)).hideControls();
                                        ScoreFullScreenMediaPlayer player45 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                        LinearLayout linearLayout3 = (LinearLayout) player45._$_findCachedViewById(R.id.ll_speed);
                                        linearLayout3.setVisibility(0);
                                        ScoreVideoViewModel scoreVideoViewModel8 = this.scoreViewModel;
                                        scoreVideoViewModel8.reportEvent("play_detail_speed_clicked", 0, this.scoreId, null, null, null);
                                        return;
                                   } else {
                                        ScoreFullScreenMediaPlayer player46 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                        TextView videoView16 = (TextView) player46._$_findCachedViewById(R.id.tv_video_left);
                                        // Angle and hand buttons only change videoGroup or
                                        // handOffset and the selection; nothing plays until
                                        // confirm.
                                        if (id14 == videoView16.getId()) {
                                             this.videoGroup = 1;
                                             ScoreFullScreenMediaPlayer player47 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                             TextView videoView17 = (TextView) player47._$_findCachedViewById(R.id.tv_video_left);
                                             videoView17.setSelected(true);
                                        } else {
                                             ScoreFullScreenMediaPlayer player48 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                             TextView videoView18 = (TextView) player48._$_findCachedViewById(R.id.tv_video_top);
                                             if (id14 == videoView18.getId()) {
                                                  this.videoGroup = 3;
                                                  ScoreFullScreenMediaPlayer player49 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                  TextView videoView19 = (TextView) player49._$_findCachedViewById(R.id.tv_video_top);
                                                  videoView19.setSelected(true);
                                             } else {
                                                  ScoreFullScreenMediaPlayer player50 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                  TextView videoView20 = (TextView) player50._$_findCachedViewById(R.id.tv_video_right);
                                                  if (id14 == videoView20.getId()) {
                                                       this.videoGroup = 2;
                                                       ScoreFullScreenMediaPlayer player51 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                       TextView videoView21 = (TextView) player51._$_findCachedViewById(R.id.tv_video_right);
                                                       videoView21.setSelected(true);
                                                  } else {
                                                       ScoreFullScreenMediaPlayer player52 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                       TextView textView20 = (TextView) player52._$_findCachedViewById(R.id.tv_hand_left);
                                                       if (id14 == textView20.getId()) {
                                                            this.handOffset = 0;
                                                            ScoreFullScreenMediaPlayer player53 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                            TextView textView21 = (TextView) player53._$_findCachedViewById(R.id.tv_hand_left);
                                                            textView21.setSelected(true);
                                                       } else {
                                                            ScoreFullScreenMediaPlayer player54 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                            TextView textView22 = (TextView) player54._$_findCachedViewById(R.id.tv_hand_right);
                                                            if (id14 == textView22.getId()) {
                                                                 this.handOffset = 3;
                                                                 ScoreFullScreenMediaPlayer player55 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                                 TextView textView23 = (TextView) player55._$_findCachedViewById(R.id.tv_hand_right);
                                                                 textView23.setSelected(true);
                                                            } else {
                                                                 ScoreFullScreenMediaPlayer player56 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                                 TextView textView24 = (TextView) player56._$_findCachedViewById(R.id.tv_hand_double);
                                                                 if (id14 == textView24.getId()) {
                                                                      this.handOffset = 6;
                                                                      ScoreFullScreenMediaPlayer player57 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                                      TextView textView25 = (TextView) player57._$_findCachedViewById(R.id.tv_hand_double);
                                                                      textView25.setSelected(true);
                                                                 } else {
                                                                      ScoreFullScreenMediaPlayer player58 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                                      TextView textView26 = (TextView) player58._$_findCachedViewById(R.id.tv_switch_confirm);
                                                                      // Confirm applies the sum as a type; for example,
                                                                      // tv_video_right (group 2) plus tv_hand_double
                                                                      // (offset 6) gives type 8. The panel is hidden
                                                                      // whether or not a matching entry with a URL exists.
                                                                      if (id14 == textView26.getId()) {
                                                                           selectVideoSource(this.videoBean, this.videoGroup + this.handOffset);
                                                                           ScoreFullScreenMediaPlayer player59 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                                                                           ConstraintLayout constraintLayout4 = (ConstraintLayout) player59._$_findCachedViewById(R.id.cl_video);
                                                                           constraintLayout4.setVisibility(8);
                                                                           ScoreVideoViewModel scoreVideoViewModel9 = this.scoreViewModel;
                                                                           // currentType is read after selectVideoSource, so
                                                                           // when no entry matched, the reported value is still
                                                                           // the previously applied type.
                                                                           scoreVideoViewModel9.reportEvent("play_detail_viewangle_confirm_clicked", 0, this.scoreId, null, this.currentType, null);
                                                                           return;
                                                                      }
                                                                 }
                                                            }
                                                       }
                                                  }
                                             }
                                        }
                                   }
                              }
                         }
                    }
               }
          }
     }

     /**
      * Builds the speed list over speedOptions and handles choices; the adapter reads speedIndex
      * while binding, so the highlight follows that field.
      */
     public final void setupSpeedList() {
          this.speedAdapter = new SpeedAdapter(this.speedOptions);
          ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          RecyclerView recyclerView = (RecyclerView) player._$_findCachedViewById(R.id.rv_speed);
          // LinearLayoutManager defaults to a vertical list.
          recyclerView.setLayoutManager(new LinearLayoutManager(this));
          ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          RecyclerView recyclerView2 = (RecyclerView) player2._$_findCachedViewById(R.id.rv_speed);
          SpeedAdapter speedAdapter2 = this.speedAdapter;
          recyclerView2.setAdapter(speedAdapter2);
          SpeedAdapter speedAdapter3 = this.speedAdapter;
          speedAdapter3.setOnItemClickListener(new OnItemClickListener() {
               @Override
               public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // Tapping the already selected speed just closes the list, with no player call
                    // and no event.
                    if (ScoreVideoActivity.access$getSpeedIndex$p(ScoreVideoActivity.this) == position) {
                         ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player);
                         LinearLayout speedLayout = (LinearLayout) player._$_findCachedViewById(R.id.ll_speed);
                         speedLayout.setVisibility(8);
                         return;
                    }
                    // speedIndex must change before notifyDataSetChanged so that the rebind moves
                    // the highlight to the new row.
                    ScoreVideoActivity.access$setSpeedIndex$p(ScoreVideoActivity.this, position);
                    ScoreVideoActivity.access$getSpeedAdapter$p(ScoreVideoActivity.this).notifyDataSetChanged();
                    // Each option string parses directly as the rate. For example, position 3
                    // gives "1.25", so 1.25 is passed to setSpeed and the button reads 1.25x.
                    float parseFloat = Float.parseFloat((String) ScoreVideoActivity.access$getSpeedOptions$p(ScoreVideoActivity.this).get(position));
                    ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player);
                    player.setSpeed(parseFloat);
                    ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player);
                    LinearLayout speedLayout = (LinearLayout) player2._$_findCachedViewById(R.id.ll_speed);
                    speedLayout.setVisibility(8);
                    ScoreFullScreenMediaPlayer player3 = (ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player);
                    TextView speedView = (TextView) player3._$_findCachedViewById(R.id.tv_speed_up);
                    // Float concatenation keeps at least one decimal, so 2.0 becomes 2.0x and 0.5
                    // becomes 0.5x.
                    speedView.setText(parseFloat + "x");
                    ScoreVideoViewModel scoreVideoViewModel = ScoreVideoActivity.access$getScoreViewModel$p(ScoreVideoActivity.this);
                    Integer scoreIdValue = ScoreVideoActivity.access$getScoreId$p(ScoreVideoActivity.this);
                    ScoreFullScreenMediaPlayer player4 = (ScoreFullScreenMediaPlayer) ScoreVideoActivity.this._$_findCachedViewById(R.id.player);
                    // The reported value is read back from the player rather than taken from the
                    // list.
                    scoreVideoViewModel.reportEvent("play_detail_speeditem_clicked", 0, scoreIdValue, null, null,
                              String.valueOf(player4.getSpeed()));
               }
          });
     }

     /**
      * Starts the load; the result comes back through getVideoData and its observer in
      * observeViewModel.
      */
     public final void loadScore() {
          ScoreVideoViewModel scoreVideoViewModel = this.scoreViewModel;
          scoreVideoViewModel.loadVideo(this.bookId, this.scoreId);
     }

     /**
      * Builds the share list from the view model and opens the share kit with a new configuration
      * on each call.
      */
     public final void shareScore() {
          ScoreVideoViewModel scoreVideoViewModel = this.scoreViewModel;
          // A playable type 9 entry overrides the current type. For example, currentType 2 with
          // topAvailable true shares type 9, and with topAvailable false it shares type 2.
          int shareType = this.topAvailable ? 9 : this.currentType;
          List<ShareInfo> list = scoreVideoViewModel.buildShareInfos(this.bookId, this.scoreId, this.musicTitle, shareType, this.shareInfo);
          // Channels come from ShareChannelFactory, which returns a ShareManager for every channel
          // code.
          ShareKit shareKit = ShareKit.Companion.create(new ShareConfig(ShareConfig.Companion.defaultChannels(), ShareStyle.DEFAULT, new ShareChannelFactory()));
          // ShareResultCallback only logs the outcome, so no screen state depends on it.
          shareKit.share(this, list, new ShareResultCallback());
     }

     /**
      * Player callback that closes both the switch panel and the speed list at once.
      */
     @Override
     public void onPlayingHidden() {
          ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          ConstraintLayout constraintLayout = (ConstraintLayout) player._$_findCachedViewById(R.id.cl_video);
          constraintLayout.setVisibility(8);
          ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          LinearLayout linearLayout = (LinearLayout) player2._$_findCachedViewById(R.id.ll_speed);
          linearLayout.setVisibility(8);
     }

     /**
      * Reports the page event with value 3 and pauses playback each time the activity stops.
      */
     @Override
     public void onStop() {
          super.onStop();
          ScoreVideoViewModel scoreVideoViewModel = this.scoreViewModel;
          scoreVideoViewModel.reportEvent("play_detail_pv", 3, null, null, null, null);
          ((ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player)).onVideoPause();
     }

     /**
      * Reports the page event with value 2 and resumes the player; this also runs on the first
      * start.
      */
     @Override
     public void onResume() {
          super.onResume();
          ScoreVideoViewModel scoreVideoViewModel = this.scoreViewModel;
          scoreVideoViewModel.reportEvent("play_detail_pv", 2, null, null, null, null);
          ((ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player)).onVideoResume();
     }

     /**
      * The back key closes an open overlay first, the switch panel before the speed list, and
      * returns true so the activity stays. With neither overlay open, the base class handles the
      * key.
      */
     @Override
     public boolean onKeyDown(int i, KeyEvent keyEvent) {
          // Key code 4 is KeyEvent.KEYCODE_BACK.
          if (i == 4) {
               ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
               ConstraintLayout constraintLayout = (ConstraintLayout) player._$_findCachedViewById(R.id.cl_video);
               if (constraintLayout.getVisibility() == 0) {
                    ScoreFullScreenMediaPlayer player2 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                    ConstraintLayout constraintLayout2 = (ConstraintLayout) player2._$_findCachedViewById(R.id.cl_video);
                    constraintLayout2.setVisibility(8);
                    // Closing the panel with back discards the unconfirmed angle and hand, just
                    // like an outside click in onClick.
                    restoreSavedChoice();
                    return true;
               }
               ScoreFullScreenMediaPlayer player3 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
               LinearLayout linearLayout = (LinearLayout) player3._$_findCachedViewById(R.id.ll_speed);
               if (linearLayout.getVisibility() == 0) {
                    ScoreFullScreenMediaPlayer player4 = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
                    LinearLayout linearLayout2 = (LinearLayout) player4._$_findCachedViewById(R.id.ll_speed);
                    linearLayout2.setVisibility(8);
                    return true;
               }
          }
          return super.onKeyDown(i, keyEvent);
     }

     /**
      * Rolls the tentative choice back to the saved pair and marks the matching button in each
      * row; every button is set explicitly, so no earlier selection survives.
      */
     private void restoreSavedChoice() {
          ScoreFullScreenMediaPlayer player = (ScoreFullScreenMediaPlayer) _$_findCachedViewById(R.id.player);
          this.videoGroup = this.savedVideoGroup;
          this.handOffset = this.savedHandOffset;
          ((TextView) player._$_findCachedViewById(R.id.tv_video_left)).setSelected(this.videoGroup == 1);
          ((TextView) player._$_findCachedViewById(R.id.tv_video_right)).setSelected(this.videoGroup == 2);
          ((TextView) player._$_findCachedViewById(R.id.tv_video_top)).setSelected(this.videoGroup == 3);
          ((TextView) player._$_findCachedViewById(R.id.tv_hand_left)).setSelected(this.handOffset == 0);
          ((TextView) player._$_findCachedViewById(R.id.tv_hand_right)).setSelected(this.handOffset == 3);
          ((TextView) player._$_findCachedViewById(R.id.tv_hand_double)).setSelected(this.handOffset == 6);
     }

     @Override
     public boolean isTitleBarVisible() {
          return false;
     }

     @Override
     public boolean isLandscapeLocked() {
          return false;
     }

     @Override
     public boolean isSwipeEnabled() {
          return true;
     }

     /**
      * The map from view id to view is created lazily and filled by findViewById on first use. An
      * id that is not found stores null and is looked up again on every later call. The player's
      * child views go through the player's own _$_findCachedViewById.
      */
     public View _$_findCachedViewById(int i) {
          if (this._$_findViewCache == null) {
               this._$_findViewCache = new HashMap();
          }
          View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
          if (view == null) {
               view = findViewById(i);
               this._$_findViewCache.put(Integer.valueOf(i), view);
          }
          return view;
     }

     /**
      * Static accessors through which the anonymous observers, the speed item listener and
      * SpeedAdapter read and write this activity's fields.
      */
     public static final List access$getSpeedOptions$p(ScoreVideoActivity scoreVideoActivity) {
          return scoreVideoActivity.speedOptions;
     }

     public static final ScoreVideoViewModel access$getScoreViewModel$p(ScoreVideoActivity scoreVideoActivity) {
          return scoreVideoActivity.scoreViewModel;
     }

     public static final void access$selectVideoSource(ScoreVideoActivity scoreVideoActivity, ScoreVideoBean scoreVideoBean, Integer num) {
          scoreVideoActivity.selectVideoSource(scoreVideoBean, num);
     }

     public static final SpeedAdapter access$getSpeedAdapter$p(ScoreVideoActivity scoreVideoActivity) {
          return scoreVideoActivity.speedAdapter;
     }

     public static final void access$setSpeedIndex$p(ScoreVideoActivity scoreVideoActivity, int i) {
          scoreVideoActivity.speedIndex = i;
     }

     public static final int access$getSpeedIndex$p(ScoreVideoActivity scoreVideoActivity) {
          return scoreVideoActivity.speedIndex;
     }

     public static final ScoreVideoBean access$getVideoBean$p(ScoreVideoActivity scoreVideoActivity) {
          return scoreVideoActivity.videoBean;
     }

     public static final void access$setShareInfo$p(ScoreVideoActivity scoreVideoActivity, ShareInfoBean shareInfoBean) {
          scoreVideoActivity.shareInfo = shareInfoBean;
     }

     public static final void access$setVideoBean$p(ScoreVideoActivity scoreVideoActivity, ScoreVideoBean scoreVideoBean) {
          scoreVideoActivity.videoBean = scoreVideoBean;
     }

     public static final void access$setMusicTitle$p(ScoreVideoActivity scoreVideoActivity, String str) {
          scoreVideoActivity.musicTitle = str;
     }

     public static final String access$getMusicTitle$p(ScoreVideoActivity scoreVideoActivity) {
          return scoreVideoActivity.musicTitle;
     }

     public static final int access$getScoreId$p(ScoreVideoActivity scoreVideoActivity) {
          return scoreVideoActivity.scoreId;
     }

     public static final void access$setTopAvailable$p(ScoreVideoActivity scoreVideoActivity, boolean z) {
          scoreVideoActivity.topAvailable = z;
     }

     /**
      * An inner adapter, so convert can use the activity as its context and read speedIndex; each
      * row shows one option with an x suffix.
      */
     public final class SpeedAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
          public SpeedAdapter(List<String> list) {
               // All rows use the view_score_video_item_layout layout; the list passed in is
               // speedOptions.
               super(R.layout.view_score_video_item_layout, list);
          }

          @Override
          public void convert(BaseViewHolder baseViewHolder, String str) {
               View view = baseViewHolder.itemView;
               TextView textView = (TextView) view.findViewById(R.id.tv_speed);
               // The string is shown as stored, not parsed; for example, "0.75" appears as 0.75x.
               textView.setText(str + "x");
               View view2 = baseViewHolder.itemView;
               // the selected speed is highlighted
               ((TextView) view2.findViewById(R.id.tv_speed)).setTextColor(ContextCompat.getColor(ScoreVideoActivity.this, ScoreVideoActivity.access$getSpeedIndex$p(ScoreVideoActivity.this) == baseViewHolder.getAdapterPosition() ? R.color.scoreColorFD7207 : R.color.white));
          }
     }
}
