package kotlinx.android.synthetic.main.score_teacher_demonstration_fragment

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import `in`.srain.cube.views.ptr.PtrFrameLayout
import com.jalroria.app.common.ui.BYLoadingView
import com.jalroria.app.music.home.ui.score.InstrumentsSelectorView
import com.jalroria.app.music.R

// The views of layout score_teacher_demonstration_fragment that a fragment showing it reads by id,
// as the Kotlin Android Extensions plugin (gone from the compiler) used to provide them.

val Fragment.list_teacher_demonstration_score: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.list_teacher_demonstration_score)!!
val Fragment.pfl_tab_score_teacher_demonstration_score: PtrFrameLayout get() = requireView().findViewById<PtrFrameLayout>(R.id.pfl_tab_score_teacher_demonstration_score)!!
val Fragment.loading: BYLoadingView get() = requireView().findViewById<BYLoadingView>(R.id.loading)!!
val Fragment.td_instruments_select_view: InstrumentsSelectorView get() = requireView().findViewById<InstrumentsSelectorView>(R.id.td_instruments_select_view)!!
