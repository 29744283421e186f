/*
 * Shows score books for the chosen instrument (art type) as tabs over a ViewPager2, one page per
 * book type. On view creation it picks the selected book type from arguments or saved state, reads
 * the stored art type, fills the instrument selector and observes the view model's art-type list.
 * When a non-empty list arrives it posts the current art type id and observes that id, so the
 * first load and each later instrument change find the matching entry and rebuild the pager and
 * tabs from its book types. selectedBookType is shared state: restore, tab selection,
 * selectBookType and onSaveInstanceState all read or write it. Views are reached through a
 * per-fragment cache that is cleared when the view is destroyed.
 */
package com.jalroria.app.music.home.ui.score;

import app.photo.picker.NoOpClickListener;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.jalroria.app.common.ui.BYLoadingView;
import com.jalroria.app.music.home.bean.ArtType;
import com.jalroria.app.music.home.bean.ArtTypeResponse;
import com.jalroria.app.music.home.bean.score.ArtTypeBooks;
import com.jalroria.app.music.home.bean.score.ArtTypeList;
import com.jalroria.app.music.home.bean.score.BookTypeItem;
import com.jalroria.lib.biz.app.framework.BaseFragment;
import com.jalroria.lib.storage.kv.StorageManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.common.util.Logger;
import app.photo.picker.NoOpClickListener;
import app.home.data.ArtTypeApi;
import app.score.home.ArtTypeViewModel;
import com.jalroria.app.music.home.R;
import com.jalroria.lib.biz.network.DefaultCallback;
import com.jalroria.lib.biz.network.DefaultObserver;
import lib.network.ApiServiceFactory;
import lib.util.JsonUtils;
import com.jalroria.lib.util.ToastUtil;

import common.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;

public final class EScoreFragment extends BaseFragment {

  public final String tag = "ScoreTabFragmentDebug";
  /**
   * Book types of the current art type; null until a matching entry arrives, and the adapter and
   * tab setup read it without a null check, so the pager is only built after it is assigned.
   */
  public List<BookTypeItem> currentBookTypeList;
  /**
   * -1 means no book type chosen yet.
   */
  public int selectedBookType = -1;
  public ArtType artType = ArtType.Companion.default_();
  /**
   * Pages made by the adapter, keyed by position; a position created again replaces its entry.
   */
  public final HashMap<Integer, BookFragment> bookFragments = new HashMap<>();
  /**
   * True until the first pager setup; later rebuilds clear selectedBookType so they open on the
   * first tab.
   */
  public boolean initialLoad = true;
  public ArtTypeViewModel artTypeListViewModel;
  public HashMap viewCache;
  /**
   * Kept so the previous mediator can be detached before a new one is attached.
   */
  private TabLayoutMediator tabMediator;
  /**
   * Kept so each rebuild can remove the old listener before adding a new one, which avoids styling
   * a tab twice per event.
   */
  private TabLayout.OnTabSelectedListener tabSelectedListener;

  /**
   * autoRefresh is false, so tabs are built from the adapter when attach runs, not again on later
   * adapter data changes.
   */
  public final void setupTabMediator() {
    TabLayout tabLayout = (TabLayout) this.findViewCached(R.id.tl_book_type_tab);
    ViewPager2 viewPager = (ViewPager2) this.findViewCached(R.id.vp_books);
    // Without detaching, the old mediator would stay linked to the same TabLayout and ViewPager2.
    if (this.tabMediator != null) {
      this.tabMediator.detach();
    }
    this.tabMediator = new TabLayoutMediator(tabLayout, viewPager, false, new TabLayoutMediator.TabConfigurationStrategy() {
      @Override
      public final void onConfigureTab(TabLayout.Tab tab, int position) {
        EScoreFragment.this.configureTab(tab, position);
      }
    });
    this.tabMediator.attach();
  }

  /**
   * Called by the mediator for each page; the tab text goes into the custom layout's text1 view,
   * which the selection listeners restyle.
   */
  public final void configureTab(TabLayout.Tab tab, int position) {
    tab.setCustomView(R.layout.layout_tab_item);
    tab.setText(this.currentBookTypeList.get(position).getBookTypeName());
  }

  /**
   * For a list of three types, position 3 or -1 gives -1.
   */
  public final int getBookTypeAt(int position) {
    if (!hasBookTypeList()) {
      return -1;
    } else {
      return position >= 0 && this.currentBookTypeList.size() > position ? this.currentBookTypeList.get(position).getBookType() : -1;
    }
  }

  /**
   * Returns the tab index of the given book type, the first tab if it is not in the list,
   * or -1 when there is no list or it is empty.
   */
  public final int findBookTypeIndex(int bookType) {
    // For a list with types [5, 7]: 7 gives 1, while 9 matches nothing and falls through to 0.
    if (hasBookTypeList()) {
      for (int index = 0, size = this.currentBookTypeList.size(); index < size; ++index) {
        if (this.currentBookTypeList.get(index).getBookType() == bookType) {
          return index;
        }
      }

      if (!this.currentBookTypeList.isEmpty()) {
        return 0;
      }
    }

    return -1;
  }

  /**
   * Builds a new adapter each time, so pages are recreated with the current art type; it then
   * reattaches tabs and the listener and selects the tab of selectedBookType.
   */
  public final void setupViewPager() {
    ViewPager2 viewPager = (ViewPager2) this.findViewCached(R.id.vp_books);
    viewPager.setAdapter(new BookPagerAdapter(this));
    TabLayout tabLayout = (TabLayout) this.findViewCached(R.id.tl_book_type_tab);
    if (this.tabSelectedListener != null) {
      tabLayout.removeOnTabSelectedListener(this.tabSelectedListener);
    }
    // Must follow setAdapter: TabLayoutMediator.attach throws if the ViewPager2 has no adapter
    // yet.
    this.setupTabMediator();
    // Added after the mediator has built the tabs. Reselection also applies the selected style,
    // because tab.select() on the tab that is already current reports a reselect rather than a
    // select.
    this.tabSelectedListener = new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabReselected(TabLayout.Tab tab) {
        EScoreFragment.this.applySelectedTabStyle(tab);
      }

      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        EScoreFragment.this.applySelectedTabStyle(tab);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView tvMedium = (TextView) customView.findViewById(android.R.id.text1);
        // The setTextAppearance(int) overload needs API 23; older versions take a Context as well.
        if (Build.VERSION.SDK_INT >= 23) {
          tvMedium.setTextAppearance(R.style.ScoreTabItemUnselectedTheme);
        } else {
          tvMedium.setTextAppearance(EScoreFragment.this.getContext(), R.style.ScoreTabItemUnselectedTheme);
        }

      }
    };
    tabLayout.addOnTabSelectedListener(this.tabSelectedListener);
    // -1 comes only from a missing or empty list; selectBookIndex then ignores index 0 when there
    // is nothing to select.
    int i = this.findBookTypeIndex(this.selectedBookType);
    this.selectBookIndex(i == -1 ? 0 : i);
  }

  /** The "bookType" argument wins; the saved state is only used when no book type is set yet. */
  public final void restoreState(Bundle savedInstanceState) {
    Bundle arguments = this.getArguments();
    int argumentBookType;
    if (arguments != null) {
      argumentBookType = arguments.getInt("bookType", -1);
    } else {
      argumentBookType = -1;
    }

    if (argumentBookType != -1) {
      this.selectedBookType = argumentBookType;
    }

    // The field survives view recreation, so a value kept from an earlier view also outranks the
    // saved state. Example: argument 4 with saved 6 gives 4, and no argument with saved 6 gives 6.
    if (this.selectedBookType == -1) {
      int savedBookType;
      if (savedInstanceState != null) {
        savedBookType = savedInstanceState.getInt("state_current_book_type", -1);
      } else {
        savedBookType = -1;
      }

      if (savedBookType != -1) {
        this.selectedBookType = savedBookType;
      }
    }

  }

  public final boolean hasBookTypeList() {
    return this.currentBookTypeList != null;
  }

  /**
   * The id observer is only added once a non-empty list arrives, and it keeps running for the
   * view's lifetime, so instrument changes posted later re-run the lookup over this dataList.
   */
  public final void loadArtTypes() {
    this.artTypeListViewModel.getArtTypeList().observe(this.getViewLifecycleOwner(), new DefaultObserver<ArtTypeList>() {
      @Override
      public void onData(ArtTypeList response) {
        final List<ArtTypeBooks> dataList = response != null ? response.getDataList() : null;
        if (dataList != null && !dataList.isEmpty()) {
          // postValue delivers on the main thread later; this first value is what triggers the id
          // observer below.
          EScoreFragment.this.artTypeListViewModel.getArtTypeId().postValue(EScoreFragment.this.artType.getId());
          EScoreFragment.this.artTypeListViewModel.getArtTypeId().observe(EScoreFragment.this.getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer typeId) {
              for (ArtTypeBooks item : dataList) {
                int itemArtType = item.getArtType();
                // Entries for other art types are skipped; a null id matches none, so the loop
                // ends with nothing changed.
                if (typeId == null || itemArtType != typeId) {
                  continue;
                }

                if (item.getBookTypes() != null && !item.getBookTypes().isEmpty()) {
                  ((BYLoadingView) EScoreFragment.this.findViewCached(R.id.loading)).setLoadingStatus(11);
                  EScoreFragment.this.currentBookTypeList = item.getBookTypes();
                  // The first setup keeps the restored selection; a later one clears it so the new
                  // art type opens on its first tab.
                  if (EScoreFragment.this.initialLoad) {
                    EScoreFragment.this.setupViewPager();
                    EScoreFragment.this.initialLoad = false;
                  } else {
                    EScoreFragment.this.selectedBookType = -1;
                    EScoreFragment.this.setupViewPager();
                  }
                  return;
                }

                ((BYLoadingView) EScoreFragment.this.findViewCached(R.id.loading)).setLoadingStatus(2);
                // Only the first entry with a matching art type is used; if it has no book types,
                // the empty status is shown.
                break;
              }

            }
          });
        } else {
          ((BYLoadingView) EScoreFragment.this.findViewCached(R.id.loading)).setLoadingStatus(2);
        }

      }

      // A toast is shown only while the fragment still has a context.
      @Override
      public void onError(int errorCode, String errorMsg) {
        ((BYLoadingView) EScoreFragment.this.findViewCached(R.id.loading)).setLoadingStatus(1);
        Context context = EScoreFragment.this.getContext();
        if (context != null) {
          String message = EScoreFragment.this.getResources().getString(R.string.txt_common_request_error_msg);
          ToastUtil.show(context, message);
        }

      }
    });
  }

  /**
   * Uses the art types cached under "ScoreArtTypes". When that list is missing or empty, they are
   * fetched and stored, both as the full response JSON and as the score list. The selector is
   * filled only when the score list is non-null and the view still exists. The change listener is
   * registered in either case.
   */
  public final void initInstrumentSelector() {
    // Unchecked cast of whatever is stored under that key.
    List artTypes = (List) StorageManager.Companion.getInstance().get("ScoreArtTypes");
    if (CollectionUtils.isEmpty(artTypes)) {
      ApiServiceFactory.INSTANCE.create(ArtTypeApi.class).getArtTypes().enqueue(new DefaultCallback<ArtTypeResponse>() {
        @Override
        public void onData(ArtTypeResponse response) {
          if (response != null) {
            StorageManager.Companion.getInstance().put("BYStorageKey_ArtTypes", JsonUtils.INSTANCE.toJson(response));
            StorageManager.Companion.getInstance().put("ScoreArtTypes", response.getScore());
            // The response can arrive after the view is gone, when findViewCached would return
            // null.
            if (response.getScore() != null && EScoreFragment.this.getView() != null) {
              ((InstrumentsSelectorView) EScoreFragment.this.findViewCached(R.id.instruments_select_view)).setArtTypes(response.getScore(), EScoreFragment.this.artType);
            }
          }

        }
      });
    } else {
      InstrumentsSelectorView selectorView = (InstrumentsSelectorView) this.findViewCached(R.id.instruments_select_view);
      selectorView.setArtTypes(artTypes, this.artType);
    }

    ((InstrumentsSelectorView) this.findViewCached(R.id.instruments_select_view)).setOnInstrumentChangedListener(new InstrumentsSelectorView.OnInstrumentChangedListener() {
      @Override
      public void onInstrumentChanged(ArtType item) {
        EScoreFragment.this.artType = item;
        // Posting the id re-runs the book-type lookup set up in loadArtTypes.
        EScoreFragment.this.artTypeListViewModel.getArtTypeId().postValue(item.getId());
        // Stored so onViewCreated restores this instrument next time.
        StorageManager.Companion.getInstance().put("storage_electronic_score_art_type", item);
      }
    });
  }

  /**
   * Ignores positions outside the list and does nothing while there is no list.
   */
  public final void selectBookIndex(int position) {
    Logger.INSTANCE.debug(this.tag, "setSelectedBookIndex: position " + position);
    if (this.hasBookTypeList()) {
      if (position < 0) {
        return;
      }

      if (position >= this.currentBookTypeList.size()) {
        return;
      }

      this.selectedBookType = this.getBookTypeAt(position);
      Logger.INSTANCE.debug(this.tag, "setSelectedBookIndex: position " + position);
      TabLayout.Tab tab = ((TabLayout) this.findViewCached(R.id.tl_book_type_tab)).getTabAt(position);
      if (tab != null) {
        tab.select();
      }
    }

  }

  /**
   * The type is stored even before a list exists, so the next setupViewPager opens on it; with a
   * list, an unknown type falls back to the first tab.
   */
  public final void selectBookType(int bookType) {
    Logger.INSTANCE.debug(this.tag, "setSelectedBookPage: bookType " + bookType);
    this.selectedBookType = bookType;
    if (this.hasBookTypeList()) {
      int pageIndex = this.findBookTypeIndex(bookType);
      if (pageIndex == -1) {
        return;
      }

      this.selectBookIndex(pageIndex);
    }

  }

  public final void applySelectedTabStyle(TabLayout.Tab tab) {
    // Selection by tapping or swiping updates the saved book type here.
    this.selectedBookType = this.getBookTypeAt(tab.getPosition());
    View customView = tab.getCustomView();
    TextView tvMedium = (TextView) customView.findViewById(android.R.id.text1);
    if (Build.VERSION.SDK_INT >= 23) {
      tvMedium.setTextAppearance(R.style.ScoreTabItemSelectedTheme);
    } else {
      tvMedium.setTextAppearance(this.getContext(), R.style.ScoreTabItemSelectedTheme);
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Scoped to the fragment, not its view, so it outlives view recreation.
    ViewModel viewModel = new ViewModelProvider(this).get(ArtTypeViewModel.class);
    this.artTypeListViewModel = (ArtTypeViewModel) viewModel;
    return inflater.inflate(R.layout.fragment_electronic_score, container, false);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("state_current_book_type", this.selectedBookType);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Runs first so selectedBookType is set before loadArtTypes can build the pager.
    this.restoreState(savedInstanceState);
    // Falls back to the default art type when none is stored.
    this.artType = StorageManager.Companion.getInstance().get("storage_electronic_score_art_type", ArtType.Companion.default_());
    ((BYLoadingView) this.findViewCached(R.id.loading)).setOnRetryListener(new BYLoadingView.OnRetryListener() {
      @Override
      public void onRetry() {
        EScoreFragment.this.loadArtTypes();
      }
    });
    ((BYLoadingView) this.findViewCached(R.id.loading)).setOnClickListener(NoOpClickListener.INSTANCE);
    this.initInstrumentSelector();
    this.loadArtTypes();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cached views belong to the destroyed layout and would be returned again after the view is
    // recreated.
    this.clearViewCache();
  }

  @Override
  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }

  /** Looks a view up by id in the fragment's view and caches it; null while there is no view. */
  public View findViewCached(int id) {
    // Created lazily on first lookup.
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    HashMap cache = this.viewCache;
    View view = (View) cache.get(id);
    if (view == null) {
      View rootView = this.getView();
      if (rootView == null) {
        // Nothing is cached while there is no view, so a later call looks again.
        return null;
      }

      view = rootView.findViewById(id);
      cache.put(id, view);
    }

    return view;
  }

  /**
   * getItemCount reads currentBookTypeList, so the adapter may only be set once that list is
   * non-null.
   */
  public final class BookPagerAdapter extends FragmentStateAdapter {
    @Override
    public int getItemCount() {
      return EScoreFragment.this.currentBookTypeList.size();
    }

    @Override
    public Fragment createFragment(int pos) {
      // Each page gets its book type and the art type current at creation time.
      BookFragment fragment = BookFragment.Companion.newInstance(EScoreFragment.this.getBookTypeAt(pos), EScoreFragment.this.artType);
      EScoreFragment.this.bookFragments.put(pos, fragment);
      return fragment;
    }

    public BookPagerAdapter(Fragment fragment) {
      super(fragment);
    }
  }
}
