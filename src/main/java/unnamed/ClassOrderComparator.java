/*
 * Orders objects by where their runtime class appears in a given list. Nulls sort first, objects
 * of the same class compare equal, the first listed class that matches either side decides the
 * result, and objects of unlisted classes sort last, equal to each other.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

/** Compares objects in accordance with a provided class order. */
public final class ClassOrderComparator implements Comparator<Object> {
  public final List<Class<?>> order;

  public ClassOrderComparator(List<Class<?>> order) {
    order.getClass();
    this.order = order;
  }

  @Override
  public int compare(Object o1, Object o2) {
    if (o1 == null && o2 == null) {
      return 0;
    }
    if (o1 == null) {
      return -1;
    }
    if (o2 == null) {
      return 1;
    }

    Class<?> c1 = o1.getClass();
    Class<?> c2 = o2.getClass();
    if (c1.equals(c2)) {
      return 0;
    }

    // Example with order [A, B]: comparing a B with an A reaches A first, which matches the second
    // object, so the result is 1 and the A sorts first. If neither class is listed, the result is
    // 0.
    for (Class<?> aClass : order) {
      if (ObjectUtils.areEqual(aClass, c1) || ObjectUtils.areEqual(aClass, c2)) {
        return ObjectUtils.areEqual(aClass, c1) ? -1 : 1;
      }
    }

    return 0;
  }
}
