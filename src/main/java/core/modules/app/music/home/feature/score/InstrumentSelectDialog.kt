package core.modules.app.music.home.feature.score

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.jalroria.app.music.home.bean.ArtType
import com.jalroria.app.music.home.bean.ArtTypeBean
import core.modules.app.music.home.R

/**
 * Instrument picker of the electronic score page: one choice per instrument of every art class,
 * the current one checked. Confirm hands the checked instrument to the listener; cancel tells it
 * nothing was chosen.
 */
class InstrumentSelectDialog(
    private val context: Context,
    artTypeBeans: List<ArtTypeBean>,
    checkedArtType: ArtType
) {

    interface OnSelectListener {
        fun onCancel()
        fun onConfirm(checkedArtType: ArtType)
    }

    private val artTypes: List<ArtType> = artTypeBeans.flatMap { it.artTypes }
    private var checkedIndex = artTypes.indexOfFirst { it.id == checkedArtType.id }
    private var listener: OnSelectListener? = null

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.txt_select_instrument)
            .setSingleChoiceItems(artTypes.map { it.artName }.toTypedArray(), checkedIndex) { _, which ->
                checkedIndex = which
            }
            .setPositiveButton(R.string.txt_confirm) { _, _ ->
                if (checkedIndex >= 0) listener?.onConfirm(artTypes[checkedIndex]) else listener?.onCancel()
            }
            .setNegativeButton(R.string.txt_cancel) { _, _ -> listener?.onCancel() }
            .show()
    }
}
