/*
 * Lets the user pick one of two score display modes, kept as the boolean "score_horizontal" in
 * key-value storage. On creation the check image for the saved mode is made visible. Tapping the
 * mode that is already shown only closes the screen. Tapping the other mode swaps the images,
 * saves the flag, returns RESULT_OK with a mode label in the "score_mode" extra, and closes. The
 * back button closes without setting a result, so the caller gets the default RESULT_CANCELED.
 */
package com.jalroria.app.music.account.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.DebugPadIds;
import app.resources.DebugPadLayouts;

import com.jalroria.app.common.JalroRiaBaseActivity;
import com.jalroria.lib.storage.kv.StorageManager;

import java.util.HashMap;

public final class ScoreModeActivity extends JalroRiaBaseActivity {
   /**
    * Id-to-view cache, created lazily by _$_findCachedViewById.
    */
   public HashMap _$_findViewCache;

   /**
    * Searches the layout once per id and returns the stored view afterwards; a null result is
    * stored but is searched again next time.
    */
   public View _$_findCachedViewById(int id) {
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View cached = (View)this._$_findViewCache.get(Integer.valueOf(id));
      View result = cached;
      if(cached == null) {
         cached = this.findViewById(id);
         this._$_findViewCache.put(Integer.valueOf(id), cached);
         result = cached;
      }

      return result;
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(DebugPadLayouts.activity_score_mode_layout);
      this.initView();
   }

   public final void initView() {
      // A missing key reads as false, so vertical is the default mode. Only one image is made
      // visible here; the other keeps the visibility set in the layout.
      if(StorageManager.Companion.getInstance().get("score_horizontal", Boolean.valueOf(false)).booleanValue()) {
         ImageView horizontalImage = (ImageView)this._$_findCachedViewById(DebugPadIds.img_horizontal);
         horizontalImage.setVisibility(0);
      } else {
         ImageView verticalImage = (ImageView)this._$_findCachedViewById(DebugPadIds.img_vertical);
         verticalImage.setVisibility(0);
      }

      ((ImageView)this._$_findCachedViewById(DebugPadIds.btn_back)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ScoreModeActivity.this.finish();
         }
      });
      ((TextView)this._$_findCachedViewById(DebugPadIds.tv_vertical)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ImageView verticalImage = (ImageView)ScoreModeActivity.this._$_findCachedViewById(DebugPadIds.img_vertical);
            // The visibility of the check images acts as the current selection: if vertical is
            // already checked, nothing is saved and no result is set.
            if(verticalImage.getVisibility() == 0) {
               ScoreModeActivity.this.finish();
            } else {
               ImageView horizontalImage = (ImageView)ScoreModeActivity.this._$_findCachedViewById(DebugPadIds.img_horizontal);
               // The other mark is hidden (8 is GONE) before this one is shown, so exactly one
               // check image stays visible.
               horizontalImage.setVisibility(8);
               verticalImage = (ImageView)ScoreModeActivity.this._$_findCachedViewById(DebugPadIds.img_vertical);
               verticalImage.setVisibility(0);
               // Storing false makes the next opening, and any reader of this key, use vertical
               // mode.
               StorageManager.Companion.getInstance().put("score_horizontal", Boolean.valueOf(false));
               Intent intent = new Intent();
               intent.putExtra("score_mode", "上下滚动");
               // -1 is RESULT_OK; the caller reads the chosen label from the "score_mode" extra.
               ScoreModeActivity.this.setResult(-1, intent);
               ScoreModeActivity.this.finish();
            }

         }
      });
      ((TextView)this._$_findCachedViewById(DebugPadIds.tv_horizontal)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ImageView horizontalImage = (ImageView)ScoreModeActivity.this._$_findCachedViewById(DebugPadIds.img_horizontal);
            // Mirror of the vertical handler, with the roles of the two images and the stored flag
            // reversed.
            if(horizontalImage.getVisibility() == 0) {
               ScoreModeActivity.this.finish();
            } else {
               ImageView verticalImage = (ImageView)ScoreModeActivity.this._$_findCachedViewById(DebugPadIds.img_vertical);
               verticalImage.setVisibility(8);
               horizontalImage = (ImageView)ScoreModeActivity.this._$_findCachedViewById(DebugPadIds.img_horizontal);
               horizontalImage.setVisibility(0);
               // Storing true makes the next opening show the horizontal check image.
               StorageManager.Companion.getInstance().put("score_horizontal", Boolean.valueOf(true));
               Intent intent = new Intent();
               intent.putExtra("score_mode", "左右翻动");
               ScoreModeActivity.this.setResult(-1, intent);
               ScoreModeActivity.this.finish();
            }

         }
      });
   }
}
