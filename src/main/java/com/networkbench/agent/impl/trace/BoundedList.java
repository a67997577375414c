package com.networkbench.agent.impl.trace;

import java.util.ArrayList;

public class BoundedList<E> extends ArrayList<E> {
  public final int maxSize;

  public BoundedList() {
    maxSize = 10;
  }

  // Ignores null and empty items and drops the oldest entry once the list grows past maxSize
  public void addCapped(E item) {
    if (item != null && !"".equals(item)) {
      // The trim runs before the add, so at size maxSize one entry is removed and the add brings it
      // back to maxSize.
      if (size() >= maxSize) {
        remove(0);
      }
      add(item);
    }
  }
}
