/*
 * Shows the app's version and two agreement entries with a back button, all wired to one click
 * listener. The entries each log a tracking event and then open a hybrid web page whose address is
 * the configured base URL plus a fixed path. A page-view event is logged each time the screen
 * resumes.
 */
package com.jalroria.app.music.account.ui.setting;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lib.util.AppUtil;
import app.common.UrlConfig;
import app.router.UriNavigator;
import app.common.util.StatisticTracker;
import app.resources.DebugPadIds;
import app.resources.DebugPadLayouts;
import app.launch.StringIds;

import com.jalroria.app.common.JalroRiaBaseActivity;
import com.jalroria.app.common.ui.CommonSettingItem;

import java.util.HashMap;

public final class AboutUsActivity extends JalroRiaBaseActivity implements View.OnClickListener {
   /**
    * Map from view id to the view found for it, created on first lookup and filled by
    * _$_findCachedViewById; nothing in this class clears it.
    */
   public HashMap _$_findViewCache;

   @Override
   public void onClick(View v) {
      // All three views registered in initView share this listener, so the branch is chosen by
      // view id; any other id does nothing.
      int id = v.getId();
      if(id == DebugPadIds.item_user_agreement) {
         // mask 2 leaves the params argument at its default
         StatisticTracker.trackEventWithParams("about_us_user_agreement_clicked");
         // The tracking event is sent before navigation starts, so it is logged even if opening
         // the page fails.
         this.openUserAgreement();
      } else if(id == DebugPadIds.item_child_protection_agreement) {
         StatisticTracker.trackEventWithParams("about_us_child_agreement_clicked");
         this.openChildProtectionAgreement();
      } else if(id == DebugPadIds.btn_back) {
         this.onBackPressed();
      }

   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(DebugPadLayouts.activity_about_us);
      this.initView();
   }

   @Override
   public void onResume() {
      super.onResume();
      // onResume runs on every return to the foreground, so this event counts each showing of the
      // screen, not only its creation.
      StatisticTracker.trackEventWithParams("about_us_pv");
   }

   public final void openChildProtectionAgreement() {
      // No separator is added, so the path is appended directly after whatever the hybrid base URL
      // ends with.
      UriNavigator.INSTANCE.openWebUrl(this, UrlConfig.getHybridBaseUrl() + "agreement-child");
   }

   public final void openUserAgreement() {
      UriNavigator.INSTANCE.openWebUrl(this, UrlConfig.getHybridBaseUrl() + "agreement-user");
   }

   /**
    * Must run after setContentView, because every lookup searches the inflated layout.
    */
   public final void initView() {
      TextView versionView = (TextView)this._$_findCachedViewById(DebugPadIds.tv_version);
      Resources resources = this.getResources();
      int versionInfoId = StringIds.txt_version_info;
      // The version name is the single format argument for the version-info string resource.
      Object[] formatArgs = new Object[]{AppUtil.AppContextHolder.getVersionName(this)};
      versionView.setText(resources.getString(versionInfoId, formatArgs));
      ((CommonSettingItem)this._$_findCachedViewById(DebugPadIds.item_user_agreement)).setOnClickListener(this);
      ((CommonSettingItem)this._$_findCachedViewById(DebugPadIds.item_child_protection_agreement)).setOnClickListener(this);
      ((ImageView)this._$_findCachedViewById(DebugPadIds.btn_back)).setOnClickListener(this);
   }

   /**
    * The first lookup of an id calls findViewById and stores the result; later calls return the
    * stored view without searching.
    */
   public View _$_findCachedViewById(int id) {
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
      // A stored null reads the same as a miss, so an id not present in the layout is searched
      // again on each call.
      if(view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }
}
