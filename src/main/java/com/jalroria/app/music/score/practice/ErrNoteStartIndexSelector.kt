/*
 * A function object that maps an error note to its startIndex, usable as a selector.
 */
package com.jalroria.app.music.score.practice

import com.jalroria.app.music.score.ErrNoteBean

class ErrNoteStartIndexSelector : (ErrNoteBean) -> Int {

    override fun invoke(it: ErrNoteBean): Int {
        return it.startIndex
    }
}
