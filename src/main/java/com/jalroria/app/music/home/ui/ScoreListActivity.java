/*
 * Hosts a TabScoreFragment in the container view, flagged as not being the root tab, so the score
 * list can be shown as a screen of its own.
 */
package com.jalroria.app.music.home.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.launch.LayoutRes;
import app.music.score.support.ViewIds;

import com.jalroria.app.music.home.ui.score.TabScoreFragment;
import com.jalroria.lib.biz.app.framework.BaseActivity;

public final class ScoreListActivity extends BaseActivity {
   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(LayoutRes.activity_home_score);
      // After recreation the fragment manager restores the existing fragment itself, so a new one
      // is added only on first creation; otherwise two copies would exist.
      if(bundle == null) {
         TabScoreFragment fragment = TabScoreFragment.Companion.newInstance();
         fragment.setRootTab(false);
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         transaction.replace(ViewIds.container, fragment);
         // commitNow applies the transaction synchronously, so the fragment is attached before
         // onCreate returns.
         transaction.commitNow();
      }

   }
}
