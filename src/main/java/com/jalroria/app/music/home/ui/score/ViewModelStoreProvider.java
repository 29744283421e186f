package com.jalroria.app.music.home.ui.score;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the host activity's store, so the shared model is scoped to the activity.
public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
   public final Fragment fragment;

   public ViewModelStoreProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final ViewModelStore invoke() {
      // requireActivity throws when the fragment is not attached, so the shared model can only be
      // created while attached.
      ViewModelStore store = this.fragment.requireActivity().getViewModelStore();
      return store;
   }
}
