/*
 * Sorts items by ModuleItemBean.sort in ascending order; each element compared must be a non-null
 * ModuleItemBean, or the cast throws.
 */
package com.jalroria.app.music.home.ui.home

import com.jalroria.app.music.home.bean.ModuleItemBean

class ModuleSortComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        return compareValues((a as ModuleItemBean).sort, (b as ModuleItemBean).sort)
    }
}
