/*
 * Single-entry attribute id set read when styling a SwipeRefreshLayout.
 */
package androidx.swiperefreshlayout;

public final class R$styleable
{
  public static final int[] SwipeRefreshLayout = new int[] { 2130969447 };
}
