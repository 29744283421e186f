// Stand-in for GSYVideoPlayer (not served by any registry): the view the picture is drawn on, a
// TextureView in the player's surface container, reporting its surface to the player view.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class GSYRenderView {
    private TextureView showView;

    public void addView(Context context, ViewGroup textureViewContainer, final GSYVideoView videoView) {
        // Always a TextureView, whatever render type GSYVideoType holds, whereas the library
        // creates a SurfaceView or GL view when that type asks for one.
        showView = new TextureView(context);
        showView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                videoView.onSurfaceAvailable(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                videoView.onSurfaceDestroyed(surface);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                videoView.onSurfaceUpdated(surface);
            }
        });
        textureViewContainer.addView(showView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getShowView() {
        return showView;
    }
}
