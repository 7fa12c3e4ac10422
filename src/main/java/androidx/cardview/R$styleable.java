/*
 * Lists, in fixed order, the attribute ids read together for CardView styling; each position is
 * that attribute's index.
 */
package androidx.cardview;

public final class R$styleable {
  public static final int[] CardView = new int[] { 16843071, 16843072, 2130968700,
      2130968701, 2130968702, 2130968704, 2130968705, 2130968706, 2130968827, 2130968828,
      2130968830, 2130968831, 2130968833 };
}
