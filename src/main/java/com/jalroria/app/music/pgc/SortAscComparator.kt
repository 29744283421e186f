/*
 * Orders items by ascending sort; any element that is not a PlayListItemBean makes the cast throw.
 */
package com.jalroria.app.music.pgc

import java.util.Comparator

class SortAscComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as PlayListItemBean).sort, (o2 as PlayListItemBean).sort)
    }
}
