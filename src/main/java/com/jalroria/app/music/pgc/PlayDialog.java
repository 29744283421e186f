/*
 * Bottom sheet that shows a playlist and lets the user pick an item, switch between single-item
 * and list looping, and flip the sort order. Companion.newInstance packs a JSON playlist, the
 * selected index and both mode flags into the arguments; onCreate reads them back, and
 * onCreateView builds the list and wires the mode, sort and cancel buttons only when the JSON
 * parsed. onStart pins the window to the bottom and sizes it. Item taps and sort flips are handled
 * by ItemClickListener and ReverseOrderClickListener, which read and write this dialog's fields
 * directly and report changes to the PlayListener.
 */
package com.jalroria.app.music.pgc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ActivityExtensionsKt;
import app.music.pgc.detail.PlayListAdapter;
import lib.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Dialog "list play" bottom dialog.
 */
public final class PlayDialog extends DialogFragment {

    /**
     * Holds the factory; the static newInstance below forwards to it.
     */
    public static final Companion Companion = new Companion();

    public HashMap cachedViews;
    /**
     * Parsed from the "params0" JSON; stays null when that argument is absent or fails to parse,
     * and then onCreateView leaves the layout unwired.
     */
    public PGCDetailPlayListBean playListBean;
    /**
     * Cleared in onDismiss; setListener accepts a new one only while this is null.
     */
    public PlayListener listener;
    /**
     * Index into the list in its current order, so it changes when the order is reversed.
     */
    public int selectedIndex;
    public boolean loopSingle;
    public boolean reverseOrder;
    /**
     * Created in onCreateView only when playListBean is present; updateSelection and both click
     * listeners depend on it existing.
     */
    public PlayListAdapter listAdapter;

    public interface PlayListener {
        /**
         * The item click handler passes false for isAutoPlay.
         */
        boolean onItemSelected(int index, boolean isAutoPlay);
        /**
         * currentId is the id of the item at the selected index after the reorder.
         */
        void onSortChanged(boolean reserveOrder, int currentId);
        void onLoopModeChanged(boolean isLoopMode);
    }

    public final void setListener(@androidx.annotation.NonNull PlayListener listener) {
        // A second listener is ignored until onDismiss sets the field back to null.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public final void updateSelection(int index) {
        // Lets code outside the dialog move the highlight; call it only after onCreateView has
        // created the adapter.
        this.selectedIndex = index;
        this.listAdapter.setCurrentPosition(this.selectedIndex);
        this.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // The keys params0 to params3 must match those written in Companion.newInstance.
        String playListBeanStr = arguments != null ? arguments.getString("params0") : null;
        arguments = this.getArguments();
        this.selectedIndex = arguments != null ? arguments.getInt("params1", 0) : 0;
        arguments = this.getArguments();
        this.loopSingle = arguments != null ? arguments.getBoolean("params2", false) : false;
        arguments = this.getArguments();
        this.reverseOrder = arguments != null ? arguments.getBoolean("params3", false) : false;
        if (playListBeanStr != null) {
            Object bean = null;
            JsonUtils jsonUtils = JsonUtils.INSTANCE;
            // Any parse exception is swallowed and leaves playListBean null rather than failing
            // the dialog.
            try {
                bean = jsonUtils.getGson().fromJson(playListBeanStr, PGCDetailPlayListBean.class);
            } catch (Exception e) {
                bean = null;
            }

            this.playListBean = (PGCDetailPlayListBean) bean;
        }
    }

    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.view_play_list_layout, container, false);
        PGCDetailPlayListBean bean = this.playListBean;
        // Without a parsed playlist the inflated layout is returned with no list and no button
        // handlers.
        if (bean != null) {
            List dataList = bean.getDataList();
            ImageView sortImage = (ImageView) view.findViewById(ResourceIds.img_play_sort);
            sortImage.setSelected(this.reverseOrder);
            if (this.reverseOrder) {
                TextView sortText = (TextView) view.findViewById(ResourceIds.tv_play_sort);
                sortText.setText("倒序排列");
            }

            TextView sortButton = (TextView) view.findViewById(ResourceIds.tv_play_sort);
            // The sort handler receives the same dataList object that is given to the adapter and
            // to ItemClickListener below.
            sortButton.setOnClickListener(new ReverseOrderClickListener(dataList, this, view));
            if (this.loopSingle) {
                TextView modeText = (TextView) view.findViewById(ResourceIds.tv_play_mode);
                modeText.setText("单曲循环");
                ((ImageView) view.findViewById(ResourceIds.img_play_mode)).setImageResource(DrawableIds.ic_pgc_playlist_loop_playback);
            }

            TextView modeButton = (TextView) view.findViewById(ResourceIds.tv_play_mode);
            modeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The flag flips before the label and icon update, so both of them and the
                    // listener see the new mode.
                    PlayDialog.this.loopSingle = !PlayDialog.this.loopSingle;
                    TextView modeText;
                    ImageView modeImage;
                    if (PlayDialog.this.loopSingle) {
                        modeText = (TextView) view.findViewById(ResourceIds.tv_play_mode);
                        modeText.setText("单曲循环");
                        modeImage = (ImageView) view.findViewById(ResourceIds.img_play_mode);
                        modeImage.setImageResource(DrawableIds.ic_pgc_playlist_loop_playback);
                    } else {
                        modeText = (TextView) view.findViewById(ResourceIds.tv_play_mode);
                        modeText.setText("列表循环");
                        modeImage = (ImageView) view.findViewById(ResourceIds.img_play_mode);
                        modeImage.setImageResource(DrawableIds.ic_pgc_playlist_list_loop_playback);
                    }

                    PlayListener playListener = PlayDialog.this.listener;
                    if (playListener != null) {
                        playListener.onLoopModeChanged(PlayDialog.this.loopSingle);
                    }

                }
            });
            TextView cancelButton = (TextView) view.findViewById(ResourceIds.tv_play_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Allowing state loss lets the tap dismiss the dialog even after the host has
                    // saved its state.
                    PlayDialog.this.dismissAllowingStateLoss();
                }
            });
            listAdapter = new PlayListAdapter(dataList, false, 2, null);
            // The highlight and the initial scroll both use the index read from the arguments.
            this.listAdapter.setCurrentPosition(this.selectedIndex);
            this.listAdapter.setOnItemClickListener(new ItemClickListener(dataList, this, view));
            LinearLayoutManager manager = new LinearLayoutManager(this.getContext());
            RecyclerView playList = (RecyclerView) view.findViewById(ResourceIds.rv_play_list);
            playList.setLayoutManager(manager);
            RecyclerView playListView = (RecyclerView) view.findViewById(ResourceIds.rv_play_list);
            playListView.setAdapter(this.listAdapter);
            ((RecyclerView) view.findViewById(ResourceIds.rv_play_list)).scrollToPosition(this.selectedIndex);
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the listener stops callbacks after dismissal and lets setListener install a new
        // one.
        this.listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
            if (attributes != null) {
                attributes.gravity = Gravity.BOTTOM;
            }

            if (window != null) {
                window.setAttributes(attributes);
            }

            if (window != null) {
                Context context = this.getContext();
                Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, DrawableIds.pgc_shape_play_list_bg);
                window.setBackgroundDrawable(drawable);
            }

            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = this.getActivity();
            WindowManager windowManager = activity.getWindowManager();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // height starts at 0 so that a missing context falls back to half the screen.
            int height = 0;
            Context context = this.getContext();
            if (context != null) {
                height = ActivityExtensionsKt.dp2px(context, 350.0F);
            }

            // When the 350 dp value is positive the dialog takes the screen height minus it; for
            // example, 1050 px on a 2400 px tall screen leaves 1350 px. Otherwise it uses half the
            // screen height.
            height = height > 0 ? metrics.heightPixels - height : metrics.heightPixels / 2;
            if (window != null) {
                // The width always matches the full screen width.
                window.setLayout(metrics.widthPixels, height);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views from the destroyed layout must not be reused when onCreateView runs again.
        this.clearCachedViews();
    }


    public void clearCachedViews() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    /** The companion's factory as Kotlin callers call it. */
    public static PlayDialog newInstance(String playListBeanStr, int selectedIndex, boolean loopSingle, boolean reverseOrder) {
        return Companion.newInstance(playListBeanStr, selectedIndex, loopSingle, reverseOrder);
    }

    public static final class Companion {
        public final PlayDialog newInstance(String playListBeanStr,
                                            int selectedIndex, boolean loopSingle, boolean reverseOrder) {
            // The fragment framework keeps arguments across recreation, which is why this state
            // goes here rather than into fields.
            Bundle args = new Bundle();
            args.putString("params0", playListBeanStr);
            args.putInt("params1", selectedIndex);
            args.putBoolean("params2", loopSingle);
            args.putBoolean("params3", reverseOrder);
            PlayDialog dialog = new PlayDialog();
            dialog.setArguments(args);
            return dialog;

        }

        public Companion() { }
    }
}
