/*
 * Lists books in a RecyclerView with a load-more footer, fetching pages of PAGE_SIZE from
 * ScoreTabViewModel for the instrument and book type kept in the arguments. loadedCount is the
 * running offset: each answer adds its book count and appends its books, and the next load starts
 * from there. The first load drives the full-screen loading view and later loads drive the footer;
 * retry and load-more both call loadBooks again. A tap dispatches the book's id to the router.
 */
package com.jalroria.app.music.home.ui.score

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ExtensionsKt.getPublicImageUrl
import app.relogin.LoginExpiredObserver
import app.router.UriNavigator
import app.score.home.ScoreTabViewModel
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalroria.app.common.ui.BYLoadingView
import com.jalroria.app.music.home.R
import com.jalroria.app.music.home.bean.ArtType
import com.jalroria.app.music.home.bean.Book
import com.jalroria.app.music.home.bean.score.ScoreTabBean
import com.jalroria.lib.biz.app.framework.BaseFragment
import com.sankuai.waimai.router.common.DefaultUriRequest

/**
 * One page of the score tab: the books of one book type for one instrument (art type), loaded
 * page by page from content/index. Tapping a book opens its Flutter book page.
 */
class BookFragment() : BaseFragment() {

    constructor(bookType: Int, artType: ArtType) : this() {
        // Kept in the arguments, so a page rebuilt by the pager after recreation gets them back.
        arguments = Bundle().apply {
            putInt(KEY_BOOK_TYPE, bookType)
            // Only the id is stored; the art type is read back as artId.
            putInt(KEY_ART_ID, artType.id)
        }
    }

    companion object {
        private const val KEY_BOOK_TYPE = "bookType"
        private const val KEY_ART_ID = "artId"
        private const val PAGE_SIZE = 20

        @JvmStatic
        @JvmOverloads
        fun newInstance(bookType: Int, artType: ArtType = ArtType.default()): BookFragment {
            // Without an art type, ArtType.default() is used.
            return BookFragment(bookType, artType)
        }
    }

    private lateinit var viewModel: ScoreTabViewModel
    /**
     * The adapter and loadedCount belong to the fragment, not to its view, so a view created again
     * keeps the books already loaded, and loadBooks carries on from loadedCount.
     */
    private val adapter = BookAdapter()
    private var loadedCount = 0

    /**
     * With no arguments at all, the text book type and piano are used; if arguments exist but lack
     * the key, getInt returns 0.
     */
    private val bookType get() = arguments?.getInt(KEY_BOOK_TYPE) ?: Book.TYPE_TEXT_BOOK
    private val artId get() = arguments?.getInt(KEY_ART_ID, ArtType.TYPE_PIANO) ?: ArtType.TYPE_PIANO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ScoreTabViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_book, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_book_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BookFragment.adapter
        }
        adapter.loadMoreModule.setOnLoadMoreListener { loadBooks() }
        adapter.setOnItemClickListener { _, _, position ->
            context?.let {
                UriNavigator.dispatch(
                    DefaultUriRequest(it, "jalroria-music://flutter.score/bookPlayDetail")
                        .putExtra("bookId", adapter.getItem(position).id)
                )
            }
        }
        view.findViewById<BYLoadingView>(R.id.loading).setOnRetryListener(object : BYLoadingView.OnRetryListener {
            override fun onRetry() {
                loadBooks()
            }
        })
        loadBooks()
    }

    /**
     * Fetches the next page at offset loadedCount; the first page also decides the loading view:
     * books hide it, an empty answer shows "no content", an error shows the retry state.
     */
    private fun loadBooks() {
        val firstPage = loadedCount == 0
        // Example: a first answer of 20 books with hasMore true sets loadedCount to 20, hides the
        // loading view and re-arms the footer, so the next call asks from offset 20.
        if (firstPage) loadingView()?.setLoadingStatus(0)
        // Observed with the view's lifecycle, so an answer that arrives after the view is
        // destroyed is not delivered.
        viewModel.loadScoreTab(artId, bookType, loadedCount, PAGE_SIZE).observe(
            viewLifecycleOwner,
            object : LoginExpiredObserver<ScoreTabBean>() {
                override fun onData(bean: ScoreTabBean?) {
                    val page = bean?.bookVOPageInfo
                    val books = page?.dataList.orEmpty()
                    // Counts the books that actually arrived rather than PAGE_SIZE, so a short
                    // page still leaves the right offset.
                    loadedCount += books.size
                    adapter.addData(books)
                    if (firstPage) loadingView()?.setLoadingStatus(if (books.isEmpty()) 2 else 11)
                    // A missing page or a missing hasMore counts as the end, and the footer stops
                    // asking.
                    if (page?.hasMore == true) {
                        adapter.loadMoreModule.loadMoreComplete()
                    } else {
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                }

                override fun onErrorMessage(code: Int, message: String?) {
                    // A failed first page leaves loadedCount at 0, so its retry asks from offset 0
                    // again; a failed later page marks the footer as failed.
                    if (firstPage) loadingView()?.setLoadingStatus(1) else adapter.loadMoreModule.loadMoreFail()
                }
            })
    }

    /**
     * Looked up on each call and null once the view is gone, so late callbacks change nothing on
     * screen.
     */
    private fun loadingView(): BYLoadingView? = view?.findViewById(R.id.loading)

    inner class BookAdapter : BaseQuickAdapter<Book, BaseViewHolder>(R.layout.item_book), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: Book) {
            holder.setText(R.id.tv_book_name, item.bookName)
            holder.setText(R.id.tv_book_author, item.author)
            // Tied to the fragment, so the loads follow its lifecycle; the cover url is built from
            // coverPicture by getPublicImageUrl.
            Glide.with(this@BookFragment)
                .load(getPublicImageUrl(this@BookFragment, item.coverPicture))
                .placeholder(R.drawable.book_placeholder)
                .into(holder.getView<ImageView>(R.id.iv_book_cover))
        }
    }
}
