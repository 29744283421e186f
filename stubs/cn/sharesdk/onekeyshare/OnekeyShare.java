/*
 * Stand-in for ShareSDK's OnekeyShare (not served): collects one share and hands it to the chosen
 * platform (cn.sharesdk.framework.Platform says how each shares); the outcome goes to the callback.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Gathers one share into ShareParams; show hands it to the named platform with the callback as
 * listener, and an unset or unknown name gives onError with a null platform.
 */
public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        params.title = title;
    }

    public void setText(String text) {
        params.text = text;
    }

    public void setUrl(String url) {
        params.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        if (params.url == null) params.url = titleUrl;
    }

    public void setImageUrl(String imageUrl) {
        params.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        params.imagePath = imagePath;
    }

    public void setImageData(Bitmap bitmap) {
        // Keeps only whether a bitmap was given and drops the image, unlike ShareSDK, which shares
        // it.
        params.hasImageData = bitmap != null;
    }

    public void setVideoUrl(String videoUrl) {
        params.videoUrl = videoUrl;
    }

    public void setFilePath(String filePath) {
        params.filePath = filePath;
    }

    /** The stand-in shows no toast either way. */
    public void setDisappearShareToast(boolean disappear) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform target = ShareSDK.getPlatform(platform);
        if (target == null) {
            if (callback != null) callback.onError(null, Platform.SHARE_WEBPAGE, new IllegalArgumentException("unknown platform " + platform));
            return;
        }
        target.setPlatformActionListener(callback);
        target.share(context, params);
    }
}
