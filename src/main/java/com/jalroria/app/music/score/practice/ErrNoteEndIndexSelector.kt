/*
 * A function object that maps an error note to its endIndex, usable as a selector.
 */
package com.jalroria.app.music.score.practice

import com.jalroria.app.music.score.ErrNoteBean

class ErrNoteEndIndexSelector : (ErrNoteBean)-> Int {

    override fun invoke(it: ErrNoteBean): Int {
        return it.endIndex
    }
}
