/*
 * Orders PlayListItemBean elements by descending sort value by swapping the arguments, so a null
 * sort comes last.
 */
package com.jalroria.app.music.pgc;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DescendingSortComparator<T> implements Comparator<T> {

   @Override
   public final int compare(T o1, T o2) {
      return ComparisonsKt.compareValues(((PlayListItemBean) o2).getSort(), ((PlayListItemBean) o1).getSort());
   }
}
