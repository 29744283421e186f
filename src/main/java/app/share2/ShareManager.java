/*
 * Shares content through the ShareSDK one-key panel. share maps the channel code to a platform
 * name, copies each non-empty field of the share info onto one OnekeyShare, wires the SDK's
 * complete, error and cancel events to the caller's callback, and then shows the panel. Image
 * setters run in a fixed sequence: applyShareImage first, then the imageArray and base64 blocks.
 * For the WX_SESSION and WX_TIMELINE codes it finally checks installed packages and reports a
 * separate failure when the client is absent.
 */
package app.share2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import app.common.DrawableIds;
import app.launch.StringIds;
import com.jalroria.lib.share.ShareCallback;
import com.jalroria.lib.share.ShareFailReason;
import com.jalroria.lib.share.ShareChannel;
import com.jalroria.lib.share.ChannelCode;
import com.jalroria.lib.share.ShareInfo;

import java.util.HashMap;
import java.util.List;

import kotlin.text.StringsKt;

public final class ShareManager implements ShareChannel {

  @Override
  public void share(Context context, final ShareInfo info, final ShareCallback callback) {
    OnekeyShare oks = new OnekeyShare();
    // Codes outside the five mapped cases give the empty string as the platform name.
    String platformName = getPlatformName(info.getCode());
    oks.setPlatform(platformName);
    // TextUtils.isEmpty treats null and "" alike; the other string fields below make the same test
    // by hand.
    if (!TextUtils.isEmpty(info.getTitle()))
      oks.setTitle(info.getTitle());
    String content = info.getContent();
    if (content != null) {
      boolean isNotEmpty = content.length() > 0;
      if (isNotEmpty) {
        oks.setText(content);
      }
    }
    String url = info.getLinkUrl();
    if (url != null) {
      boolean isNotEmpty = url.length() > 0;
      if (isNotEmpty) {
        // The link is set both as the shared URL and as the title URL.
        oks.setUrl(url);
        oks.setTitleUrl(url);
      }
    }
    // This runs before the imageArray and base64 blocks, so their setters are called after
    // whatever image it chose.
    applyShareImage(context, info, oks);

    String mediaUrl = info.getMediaUrl();
    if (mediaUrl != null) {
      boolean isNotEmpty = mediaUrl.length() > 0;
      if (isNotEmpty)
        oks.setVideoUrl(mediaUrl);
    }

    String filePath = info.getFilePath();
    if (filePath != null) {
      boolean isNotEmpty = filePath.length() > 0;
      if (isNotEmpty)
        oks.setFilePath(filePath);
    }

    List<String> imageArray = info.getImageArray();
    if (imageArray != null) {
      if (imageArray.size() > 0) {
        if (StringsKt.startsWith(imageArray.get(0), "http", false)) {
          oks.setImageUrl(imageArray.get(0));
        } else {
          oks.setImagePath(imageArray.get(0));
        }
      }
    }

    List<String> imageBase64Array = info.getImageBase64Array();
    if (imageBase64Array != null && imageBase64Array.size() >= 1) {
      // substringAfter keeps the text after ";base64," or the whole string when that marker is
      // absent, so "data:image/png;base64,AAAA" and bare "AAAA" decode the same payload.
      // Base64.decode throws IllegalArgumentException on malformed input, and the exception leaves
      // share before show is reached.
      byte[] bitmapArray =
          Base64.decode(
              StringsKt.substringAfter(imageBase64Array.get(0), ";base64,", imageBase64Array.get(0)),
              Base64.DEFAULT);
      // decodeByteArray returns null when the bytes are not an image, and that null is passed on
      // to setImageData.
      oks.setImageData(BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length));
    }

    String imageBase64 = info.getImageBase64();
    if (imageBase64 != null) {
      boolean isNotEmpty = imageBase64.length() > 0;
      if (isNotEmpty) {
        // This block runs after the array block, so when both are present this single string's
        // bitmap is the last image data set.
        byte[] bitmapArray =
            Base64.decode(
                StringsKt.substringAfter(imageBase64, ";base64,", imageBase64), Base64.DEFAULT);
        oks.setImageData(BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length));
      }
    }

    oks.setDisappearShareToast(true);
    oks.setCallback(
        new PlatformActionListener() {
          @Override
          public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (callback != null) {
              callback.onSuccess(info);
            }
          }

          @Override
          public void onError(Platform platform, int i, Throwable throwable) {
            if (callback != null) {
              // The SDK's action code becomes the reason code, with an empty message and the SDK's
              // throwable attached.
              callback.onFailure(info, new ShareFailReason(i, "", throwable));
            }
          }

          @Override
          public void onCancel(Platform platform, int i) {
            if (callback != null) {
              // The cancel reason is the localized cancel text when a context exists and an empty
              // string otherwise; no throwable is attached.
              String cause = context != null ? context.getString(StringIds.txt_share_cancelled) : "";
              callback.onFailure(info, new ShareFailReason(i, cause, null));
            }
          }
        });

    oks.show(context);

    // This check runs after show(context) has been called, so a missing client does not stop the
    // panel; the caller gets a failure with code -1 from here rather than from the listener.
    boolean hasWechatCode = (info.getCode() == ChannelCode.WX_SESSION
        || info.getCode() == ChannelCode.WX_TIMELINE);
    if ((hasWechatCode) && context != null) {
      boolean hasWechatInstalled = isWechatInstalled(context);
      if (!hasWechatInstalled) {
        if (callback != null) {
          callback.onFailure(info, new ShareFailReason(-1, "用户没有安装微信", null));
        }
      }
    }
  }

  /**
   * Maps each of the five handled codes to its SDK platform NAME. Other codes yield the empty
   * string, and a null code throws NullPointerException at the switch.
   */
  public String getPlatformName(ChannelCode channelCode) {
    String name = "";
    switch (channelCode) {
      case WX_SESSION:
        name = Wechat.NAME;
        break;
      case WX_TIMELINE:
        name = WechatMoments.NAME;
        break;
      case QQ:
        name = QQ.NAME;
        break;
      case WEIBO:
        name = SinaWeibo.NAME;
        break;
      case SMS:
        name = ShortMessage.NAME;
        break;
    }
    return name;
  }

  /**
   * Scans every installed package returned by getInstalledPackages(0) and compares names ignoring
   * case, returning true on the first match; cost grows with the number of installed packages.
   */
  public boolean isAppInstalled(Context context, String str) {
    PackageManager pm = context.getPackageManager();
    List<PackageInfo> listPackageInfo = pm.getInstalledPackages(0);
    for (int index = 0, size = listPackageInfo.size(); index < size; index++)
      if (StringsKt.equals(listPackageInfo.get(index).packageName, str, true))
        return true;
    return false;
  }

  public boolean isWechatInstalled(Context context) {
    return isAppInstalled(context, "com.tencent.mm");
  }

  public void applyShareImage(Context context, ShareInfo info, OnekeyShare oks) {
    if (info.getType() == 2) {
      String imageUrl = info.getImageUrl();
      List<String> imageArray;
      if (imageUrl != null && imageUrl.length() != 0) {
        oks.setImageUrl(info.getImageUrl());
      } else if ((imageArray = info.getImageArray()) != null && !imageArray.isEmpty()) {
        oks.setImageUrl(info.getImageArray().get(0));
      } else if (context != null) {
        Bitmap bitmap = BitmapFactory.decodeResource(
            context.getResources(), DrawableIds.ic_share_default);
        oks.setImageData(bitmap);
      }
    } else {
      String thumbImageUrl = info.getThumbImageUrl();
      if (thumbImageUrl != null && thumbImageUrl.length() != 0) {
        oks.setImageUrl(info.getThumbImageUrl());
      } else if (info.getType() != 1 && info.getType() != 6) {
        List<String> imageArray = info.getImageArray();
        if ((imageArray == null || imageArray.isEmpty()) && context != null) {
          Bitmap bitmap =
              BitmapFactory.decodeResource(context.getResources(), DrawableIds.ic_share_default);
          oks.setImageData(bitmap);
        }
      }
    }
  }
}
