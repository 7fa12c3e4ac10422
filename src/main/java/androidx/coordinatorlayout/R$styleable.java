/*
 * Ordered attribute id sets for CoordinatorLayout and for its children's layout params, the latter
 * led by the platform layout_gravity attribute.
 */
package androidx.coordinatorlayout;

public final class R$styleable {
	public static final int[] CoordinatorLayout = new int[] { 2130969088, 2130969426 };
	public static final int[] CoordinatorLayout_Layout = new int[] {
			android.R.attr.layout_gravity, 2130969099, 2130969100,
			2130969101, 2130969146, 2130969155, 2130969156 };
}
