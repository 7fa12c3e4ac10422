/*
 * Ordered attribute id sets for color state list items, font families and single fonts within a
 * family; an attribute's position in its array is the index used to read it from the styled
 * attributes.
 */
package androidx.core;

public final class R$styleable {
  public static final int[] ColorStateListItem = new int[] { 16843173, 16843551, 16844359,
      2130968618, 2130969089 };
  
  public static final int[] FontFamily = new int[] { 2130968997, 2130968998, 2130968999,
      2130969000, 2130969001, 2130969002, 2130969003 };
  
  public static final int[] FontFamilyFont = new int[] { 16844082, 16844083, 16844095,
      16844143, 16844144, 2130968995, 2130969004, 2130969005, 2130969006, 2130969599 };
}
