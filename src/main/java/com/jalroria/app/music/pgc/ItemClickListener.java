/*
 * Handles taps on playlist rows for PlayDialog: a locked item is only reported to the dialog's
 * listener, while an unlocked one also becomes the selection and is highlighted in the adapter.
 */
package com.jalroria.app.music.pgc;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public final class ItemClickListener
   implements OnItemClickListener {

   public final List list;
   public final PlayDialog playDialog;

   @Override
   public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
      // The position indexes the list passed in at construction, the same list object PlayDialog
      // gives to the adapter.
      if (((PlayListItemBean) this.list.get(position)).isLock()) {
         PlayDialog.PlayListener lockedListener = this.playDialog.listener;
         if (lockedListener != null) {
            lockedListener.onItemSelected(position, false);
         }
      } else {
         // Selection state is kept in the dialog so the sort handler and updateSelection work from
         // the same index.
         this.playDialog.selectedIndex = position;
         this.playDialog.listAdapter.setCurrentPosition(this.playDialog.selectedIndex);
         this.playDialog.listAdapter.notifyDataSetChanged();
         PlayDialog.PlayListener playListener = this.playDialog.listener;
         if (playListener != null) {
            playListener.onItemSelected(this.playDialog.selectedIndex, false);
         }
      }

   }

   public ItemClickListener(List list, PlayDialog playDialog, View view) {
      this.list = list;
      this.playDialog = playDialog;
   }
}
