/*
 * Ordered attribute id sets for the app's label, text field and large label views and for
 * clickable behavior. ActionLabel and ActionTextField share their first, second and fourth ids.
 */
package com.github.kr328.clash.design;

public final class R$styleable {
  public static final int[] ActionLabel = new int[] { 2130968918, 2130969035, 2130969437,
      2130969484 };
  
  public static final int[] ActionTextField = new int[] { 2130968918, 2130969035, 2130969337,
      2130969484, 2130969556 };
  
  public static final int[] Clickable = new int[] { 16842964, 16842970, 16842981, 16843017 };
  
  public static final int[] LargeActionLabel = new int[] { 2130969035, 2130969437, 2130969484 };
}
