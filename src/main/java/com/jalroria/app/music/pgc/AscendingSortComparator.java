/*
 * Orders PlayListItemBean elements by ascending sort value; compareValues puts a null sort before
 * any value.
 */
package com.jalroria.app.music.pgc;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class AscendingSortComparator<T> implements Comparator<T> {

   @Override
   public final int compare(T o1, T o2) {
      return ComparisonsKt.compareValues(((PlayListItemBean) o1).getSort(), ((PlayListItemBean) o2).getSort());
   }
}
