/*
 * Compact view that shows the current instrument name; tapping it opens an InstrumentSelectDialog
 * with the art-type list and current choice. Confirming a different art type updates the label and
 * notifies the listener. Taps do nothing until setArtTypes has supplied a non-empty list and a
 * current art type. Every constructor inflates the layout and wires the tap.
 */
package com.jalroria.app.music.home.ui.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalroria.app.music.home.bean.ArtType;
import com.jalroria.app.music.home.bean.ArtTypeBean;

import app.common.util.Logger;
import core.modules.app.music.home.R;
import core.modules.app.music.home.feature.score.InstrumentSelectDialog;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class InstrumentsSelectorView extends LinearLayout {
  public final String TAG;
  /**
   * Null until setArtTypes is called.
   */
  public List<ArtTypeBean> artTypes;
  public ArtType currentArtType;
  /**
   * At most one listener; a later set replaces it.
   */
  public OnInstrumentChangedListener listener;
  public HashMap viewCache;

  public InstrumentsSelectorView(Context context) {
    super(context);
    this.TAG = "InstrumentsSelectorView";
    this.initView();
  }

  public InstrumentsSelectorView(Context context, AttributeSet attr) {
    super(context, attr);
    this.TAG = "InstrumentsSelectorView";
    this.initView();
  }

  /**
   * Inflated with attachToRoot true, so the layout's views become children of this view and
   * findViewCached finds them.
   */
  public final void initView() {
    LayoutInflater.from(this.getContext()).inflate(R.layout.view_instruments_select, this, true);
    ((LinearLayout) this.findViewCached(R.id.ll_click_to_select)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        if (InstrumentsSelectorView.this.artTypes != null) {
          Collection<ArtTypeBean> types = InstrumentsSelectorView.this.artTypes;
          boolean isEmpty;
          if (types != null && !types.isEmpty()) {
            isEmpty = false;
          } else {
            isEmpty = true;
          }

          if (!isEmpty) {
            if (InstrumentsSelectorView.this.currentArtType != null) {
              Logger.INSTANCE.debug(InstrumentsSelectorView.this.TAG, "init: currentArtType " + InstrumentsSelectorView.this.currentArtType);
              Context context = InstrumentsSelectorView.this.getContext();
              List<ArtTypeBean> artTypeList = InstrumentsSelectorView.this.artTypes;
              ArtType checkedArtType = InstrumentsSelectorView.this.currentArtType;

              InstrumentSelectDialog dialog = new InstrumentSelectDialog(context, artTypeList, checkedArtType);
              dialog.setOnSelectListener(new InstrumentSelectDialog.OnSelectListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm(ArtType checkedArtType) {
                  // Confirming the instrument already shown changes nothing and calls no listener.
                  if (!checkedArtType.equals(InstrumentsSelectorView.this.currentArtType)) {
                    InstrumentsSelectorView.this.currentArtType = checkedArtType;
                    TextView currentInstrumentView = (TextView) InstrumentsSelectorView.this.findViewCached(R.id.tv_current_instrument);
                    currentInstrumentView.setText(checkedArtType.getArtName());
                    InstrumentsSelectorView.OnInstrumentChangedListener changedListener = InstrumentsSelectorView.this.listener;
                    if (changedListener != null) {
                      changedListener.onInstrumentChanged(checkedArtType);
                    }

                    Logger.INSTANCE.debug(InstrumentsSelectorView.this.TAG, "onConfirm: currentArtType " + InstrumentsSelectorView.this.currentArtType);
                  }

                }
              });
              dialog.show();
            }

          }
        }
      }
    });
  }

  /**
   * checkedArtType must be non-null because its name is shown at once; the listener is not called
   * here, so only a dialog confirmation reports a change.
   */
  public final void setArtTypes(List<ArtTypeBean> artTypes, ArtType checkedArtType) {
    this.artTypes = artTypes;
    this.currentArtType = checkedArtType;
    TextView currentInstrumentView = (TextView) this.findViewCached(R.id.tv_current_instrument);
    currentInstrumentView.setText(checkedArtType.getArtName());
  }

  public final void setOnInstrumentChangedListener(InstrumentsSelectorView.OnInstrumentChangedListener onInstrumentChangedListener) {
    this.listener = onInstrumentChangedListener;
  }

  public InstrumentsSelectorView(Context context, AttributeSet attr, int defStyleAttr) {
    super(context, attr, defStyleAttr);
    this.TAG = "InstrumentsSelectorView";
    this.initView();
  }

  /** Looks a child view up by id and caches it. */
  public View findViewCached(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    HashMap cache = this.viewCache;
    View view = (View) cache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      cache.put(id, view);
    }

    return view;
  }

  public interface OnInstrumentChangedListener {
    void onInstrumentChanged(ArtType artType);
  }
}
