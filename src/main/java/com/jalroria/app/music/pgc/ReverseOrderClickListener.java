/*
 * Flips the playlist between ascending and descending sort order when the sort button is tapped.
 * It toggles the dialog's reverseOrder flag, mirrors selectedIndex, sorts the playlist bean's data
 * list in place, updates the sort icon and label, refreshes and scrolls the adapter, then reports
 * the new order and the selected item's id to the listener.
 */
package com.jalroria.app.music.pgc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ReverseOrderClickListener implements View.OnClickListener {

   public final List list;
   public final PlayDialog playDialog;
   public final View rootView;

   @Override
   public final void onClick(View it) {
      PlayDialog dialog = this.playDialog;
      dialog.reverseOrder = !dialog.reverseOrder;
      // the selected item moves to the mirrored position once the order flips
      if (!dialog.listAdapter.getData().isEmpty()) {
         // For example, with 5 items and index 1 selected, the new index is 5 - 1 - 1 = 3, the
         // same distance counted from the other end.
         dialog.selectedIndex = dialog.listAdapter.getData().size() - dialog.selectedIndex - 1;
      }
      ImageView sortImage;
      if (this.playDialog.reverseOrder) {
         PGCDetailPlayListBean bean = this.playDialog.playListBean;
         if (bean != null) {
            List list = bean.getDataList();
            // Lists of zero or one item are left as they are, since sorting cannot change them.
            if (list != null && list.size() > 1) {
               CollectionsKt.sortWith(list, new DescendingSortComparator<>());
            }
         }

         sortImage = (ImageView) this.rootView.findViewById(ResourceIds.img_play_sort);
         sortImage.setImageResource(DrawableIds.ic_pgc_playlist_reverse_order);
         TextView sortText = (TextView) this.rootView.findViewById(ResourceIds.tv_play_sort);
         sortText.setText("倒序排列");
      } else {
         PGCDetailPlayListBean bean = this.playDialog.playListBean;
         if (bean != null) {
            List list = bean.getDataList();
            if (list != null && list.size() > 1) {
               CollectionsKt.sortWith(list, new AscendingSortComparator<>());
            }
         }

         sortImage = (ImageView) this.rootView.findViewById(ResourceIds.img_play_sort);
         sortImage.setImageResource(DrawableIds.ic_pgc_playlist_positive_sequence);
         TextView sortText = (TextView) this.rootView.findViewById(ResourceIds.tv_play_sort);
         sortText.setText("正序排列");
      }

      // The refresh runs after the sort so that the highlighted row and the scroll target use the
      // mirrored index.
      this.playDialog.listAdapter.setCurrentPosition(this.playDialog.selectedIndex);
      this.playDialog.listAdapter.notifyDataSetChanged();
      ((RecyclerView) this.rootView.findViewById(ResourceIds.rv_play_list)).scrollToPosition(this.playDialog.selectedIndex);
      // Guards the get below, which would throw on an empty list.
      if (this.list.isEmpty()) {
         return;
      }
      // Reads the list held since construction, after the sort has run.
      int currentId = ((PlayListItemBean) this.list.get(this.playDialog.selectedIndex)).getId();
      PlayDialog.PlayListener playListener = this.playDialog.listener;
      if (playListener != null) {
         playListener.onSortChanged(this.playDialog.reverseOrder, currentId);
      }

   }

   public ReverseOrderClickListener(List list, PlayDialog playDialog, View rootView) {
      this.list = list;
      this.playDialog = playDialog;
      this.rootView = rootView;
   }
}
