/*
 * Shows a bottom sheet that lists art classes, each with a grid of instruments, and highlights the
 * one whose id matches the starting ArtType. The constructor stores both inputs in the fragment
 * arguments, and the lazy properties read them back on first use. ArtClassAdapter fills the outer
 * ListView and gives each row a new InstrumentTypeAdapter for its grid. Tapping the highlighted
 * instrument only closes the sheet. Tapping any other instrument closes it and passes that ArtType
 * to the listener set through setOnInstrumentChangedListener.
 */
package com.jalroria.app.music.home.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.launch.ColorRes
import app.launch.DrawableRes
import app.launch.LayoutRes
import app.launch.StyleRes
import app.music.score.support.ViewIds
import app.common.UrlConfig
import com.jalroria.app.music.home.bean.ArtType
import com.jalroria.app.music.home.bean.ArtTypeBean
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalroria.lib.imageloader.framework.ImageLoader

class MusicalInstrumentsSelectDialog() : BottomSheetDialogFragment() {
    /**
     * The arguments keep both lists, so a sheet restored by the fragment manager shows them again.
     */
    constructor(initSelectArtType: ArtType, artTypeBeans: List<ArtTypeBean>) : this() {
        arguments = Bundle().apply {
            putSerializable("artType", initSelectArtType)
            // The list is copied into an ArrayList because putSerializable needs a Serializable,
            // and the List interface is not one.
            putSerializable("artTypeBeans", ArrayList(artTypeBeans))
        }
    }

    /**
     * This is read on first access and is the value every grid item's id is compared with;
     * requireArguments throws if the fragment was built with the no-argument constructor and never
     * given arguments.
     */
    val artType by lazy { requireArguments().getSerializable("artType") as ArtType }
    /**
     * Built once, on first use in onViewCreated, from the serialized list, so later binds reuse
     * the same adapter.
     */
    private val artClassAdapter by lazy { ArtClassAdapter(requireArguments().getSerializable("artTypeBeans") as List<ArtTypeBean>) }
    /**
     * This is kept only in a field, not in the arguments; while it is null, a tap on another
     * instrument still closes the sheet but reports nothing.
     */
    private var listener: OnInstrumentChangedListener?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, StyleRes.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes.fragment_musical_instruments_select_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listType = view.findViewById<ListView>(ViewIds.list_instrument_type)
        // Each row of this list holds its own GridView, so nothing is shown until the adapter
        // binds the rows.
        listType.adapter = artClassAdapter

        view.findViewById<ImageView>(ViewIds.iv_music_instrument_select_dialog_close).setOnClickListener {
            this.dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the same dialog so the call can be chained after construction, e.g.
     * MusicalInstrumentsSelectDialog(type, beans).setOnInstrumentChangedListener(l).
     */
    fun setOnInstrumentChangedListener(listener: OnInstrumentChangedListener): MusicalInstrumentsSelectDialog {
        this.listener = listener
        return this
    }

    /**
     * Cached in the row's tag so a recycled row skips its findViewById lookups.
     */
    inner class ArtClassViewHolder {
        lateinit var title: TextView
        lateinit var musicInstrumentGridView: GridView
    }

    inner class InstrumentsViewHolder {
        lateinit var tvInstrumentName: TextView
        lateinit var ivInstrumentImage: ImageView
        lateinit var rlInstrumentImage: RelativeLayout
    }

    interface OnInstrumentChangedListener {
        fun onArtTypeSelected(newArtType: ArtType)
    }

    /**
     * One row per ArtTypeBean, with the position used as the item id.
     */
    inner class ArtClassAdapter(var data: List<ArtTypeBean>) : BaseAdapter() {
        override fun getCount() = data.size

        override fun getItem(position: Int) = data[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
            var convertView = view

            val holder: ArtClassViewHolder?
            if (convertView == null) {
                convertView = layoutInflater.inflate(LayoutRes.art_types_layout_dialog, null)
                val tvTitle = convertView.findViewById<TextView>(ViewIds.tv_title)
                val gridView = convertView.findViewById<GridView>(ViewIds.art_list)
                holder = ArtClassViewHolder()
                holder.title = tvTitle
                holder.musicInstrumentGridView = gridView
                convertView.tag = holder
            } else {
                // A recycled row brings back the holder stored in its tag when it was first
                // inflated.
                holder = convertView.tag as ArtClassViewHolder?
            }

            holder?.title?.text = getItem(position)!!.artClass
            // A new grid adapter is made on every bind, so a recycled row shows the instruments of
            // its new position rather than its old one.
            holder?.musicInstrumentGridView?.adapter = (InstrumentTypeAdapter(getItem(position).artTypes))
            return convertView!!
        }
    }

    /**
     * Binds one art class's instruments into the grid, marking the selected one and wiring taps.
     */
    inner class InstrumentTypeAdapter(val artTypes: List<ArtType>): BaseAdapter() {
        override fun getCount() = artTypes.size
        override fun getItem(position: Int) = artTypes[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: InstrumentsViewHolder
            if (convertView != null) { //重用
                view = convertView
                holder = view.tag as InstrumentsViewHolder
            } else {
                view = LayoutInflater.from(context)
                    .inflate(LayoutRes.instrument_selecting_type_item, parent, false)
                val tvInstrumentName = view.findViewById<TextView>(ViewIds.tv_music_instrument_name)
                val ivInstrumentImage = view.findViewById<ImageView>(ViewIds.iv_music_instrument_image)
                val rlInstrumentImage = view.findViewById<RelativeLayout>(ViewIds.rl_music_instrument_image_bg)
                holder = InstrumentsViewHolder()
                holder.tvInstrumentName = tvInstrumentName
                holder.rlInstrumentImage = rlInstrumentImage
                holder.ivInstrumentImage = ivInstrumentImage
                view.tag = holder
            }

            val curArtType = getItem(position)
            holder.tvInstrumentName.text = curArtType.artName
            // Each bind asks ImageLoader, tied to this dialog fragment, to load the logo into the
            // reused ImageView.
            val imageRequest = ImageLoader.with(this@MusicalInstrumentsSelectDialog)
            imageRequest.load(UrlConfig.getStaticUrl(curArtType.logoUrl ?: ""))
            imageRequest.into(holder.ivInstrumentImage)
            // Both branches set the background, the click listener and the text colour, so a
            // recycled cell never keeps the selected or unselected state of its last position.
            if (curArtType.id == artType.id){
                holder.rlInstrumentImage.setBackgroundResource(DrawableRes.bg_music_instrument_checked)
                // Picking the instrument that is already selected just closes the sheet without
                // calling the listener.
                holder.rlInstrumentImage.setOnClickListener{
                    this@MusicalInstrumentsSelectDialog.dismiss()
                }
                // context is null once the fragment is detached, and in that case the colour is
                // left unchanged.
                context?.let {
                    holder.tvInstrumentName.setTextColor(
                        ContextCompat.getColor(
                            it,
                            ColorRes.colorFF5F4D
                        )
                    )
                }
            }else{
                // The sheet is dismissed first, then the listener gets the tapped ArtType captured
                // for this position.
                holder.rlInstrumentImage.setOnClickListener{
                    this@MusicalInstrumentsSelectDialog.dismiss()
                    this@MusicalInstrumentsSelectDialog.listener?.onArtTypeSelected(curArtType)
                }
                holder.rlInstrumentImage.setBackgroundResource(DrawableRes.bg_music_instrument_unchecked)
                context?.let {
                    holder.tvInstrumentName.setTextColor(
                        ContextCompat.getColor(
                            it,
                            ColorRes.color5E6675
                        )
                    )
                }
            }
            return view
        }
    }
}
