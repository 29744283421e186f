/*
 * Binds each play-list item to a row showing its order number, title and a status icon, and
 * highlights the row whose adapter position equals currentPosition. Colours depend on darkTheme,
 * fixed at construction; the highlight depends on currentPosition, which the screen sets through
 * setCurrentPosition. Rows are recycled, so convert sets text colours and icon visibility on every
 * bind rather than relying on earlier state.
 */
package app.music.pgc.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalroria.app.music.pgc.PlayListItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayListAdapter extends BaseQuickAdapter<PlayListItemBean, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted until the screen sets another index.
     */
    public int currentPosition;
    public final boolean darkTheme;

    public PlayListAdapter(@Nullable List<PlayListItemBean> data, boolean darkTheme) {
        super(R.layout.view_play_list_item_layout, data);
        this.darkTheme = darkTheme;
    }

    /**
     * Default-argument constructor: bit 1 of mask sets data to null and bit 2 sets darkTheme to
     * false; marker is ignored.
     */
    public PlayListAdapter(List data, boolean darkTheme, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : data, (mask & 2) != 0 ? false : darkTheme);
    }

    /**
     * Only stores the index; rows already on screen keep their colours until they are bound again,
     * so the caller has to refresh them.
     */
    public final void setCurrentPosition(int pos) {
        this.currentPosition = pos;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull PlayListItemBean item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        // Dark theme tints only the divider line and light theme paints the whole row white; since
        // darkTheme never changes, a recycled row never needs the other branch undone.
        if (this.darkTheme) {
            itemView.findViewById(ResourceIds.line).setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.pgcColorFF222222));
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.colorWhite));
        }

        TextView titleView = (TextView)itemView.findViewById(ResourceIds.tv_play_list_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "itemView.tv_play_list_title");
        titleView.setText(item.getSingleTitle());
        TextView orderNumView = (TextView)itemView.findViewById(ResourceIds.tv_order_num);
        Intrinsics.checkExpressionValueIsNotNull(orderNumView, "itemView.tv_order_num");
        orderNumView.setText(String.valueOf(item.getOrderNum()));
        ImageView statusView = (ImageView)itemView.findViewById(ResourceIds.img_play_list_status);
        Context context = this.getContext();
        int iconRes;

        // The current row gets the accent colour on number and title and a visible playing icon,
        // whether or not it is locked.
        if (this.currentPosition == holder.getAdapterPosition()) {
            TextView playingOrderView = (TextView)itemView.findViewById(ResourceIds.tv_order_num);
            playingOrderView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.pgcColorFD7270));
            TextView playingTitleView = (TextView)itemView.findViewById(ResourceIds.tv_play_list_title);
            playingTitleView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.pgcColorFD7270));
            iconRes = R.drawable.ic_pgc_playlist_playing;
            statusView.setVisibility(View.VISIBLE);
        } else {
            // Other rows show the status view only when locked; it always carries the lock icon,
            // so unlocked rows simply hide it.
            if (item.isLock()) {
                ImageView lockView = (ImageView)itemView.findViewById(ResourceIds.img_play_list_status);
                Intrinsics.checkExpressionValueIsNotNull(lockView, "itemView.img_play_list_status");
                lockView.setVisibility(View.VISIBLE);
            } else {
                ImageView lockView = (ImageView)itemView.findViewById(ResourceIds.img_play_list_status);
                Intrinsics.checkExpressionValueIsNotNull(lockView, "itemView.img_play_list_status");
                lockView.setVisibility(View.GONE);
            }

            TextView orderView = (TextView)itemView.findViewById(ResourceIds.tv_order_num);
            orderView.setTextColor(ContextCompat.getColor(this.getContext(), this.darkTheme ? R.color.colorWhite : R.color.pgcColor999999));
            TextView listTitleView = (TextView)itemView.findViewById(ResourceIds.tv_play_list_title);
            listTitleView.setTextColor(ContextCompat.getColor(this.getContext(), this.darkTheme ? R.color.colorWhite : R.color.pgcColor222222));

            iconRes = R.drawable.ic_pgc_playlist_lock;
        }
        statusView.setImageDrawable(ContextCompat.getDrawable(context, iconRes));
    }
}
