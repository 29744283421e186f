package com.jalroria.app.music.pgc;

import java.util.Comparator;

import m.m.a;

/**
 * Orders items by getSort(), smallest first.
 */
public final class AscendingSortComparator<T> implements Comparator<T> {

   @Override
   public final int compare(T o1, T o2) {
      return a.c(((PlayListItemBean) o1).getSort(), ((PlayListItemBean) o2).getSort());
   }
}
