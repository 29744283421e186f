/*
 * Same cast rule, but the swapped arguments order items by descending sort.
 */
package com.jalroria.app.music.pgc

import java.util.Comparator

class SortDescComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as PlayListItemBean).sort, (o1 as PlayListItemBean).sort)
    }
}
