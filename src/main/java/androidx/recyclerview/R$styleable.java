/*
 * Ordered attribute ids read together when a RecyclerView is styled from layout XML.
 */
package androidx.recyclerview;

public final class R$styleable {
	public static final int[] RecyclerView = new int[] { 16842948, 16842987,
			16842993, 2130968960, 2130968961, 2130968962, 2130968963,
			2130968964, 2130969098, 2130969366, 2130969407, 2130969413 };
}
