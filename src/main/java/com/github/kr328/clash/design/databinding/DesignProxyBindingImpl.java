/*
 * Binds the proxy screen layout to a ProxyDesign: the surface insets pad the root on start and end
 * and pad bottomContainer and a frame at the bottom, and clicks on two URL-test views each queue a
 * UrlTest request. Calling setSelf, or a change reported by the Surface registered in slot 0, sets
 * bits in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * under the lock and reapplies only what they cover. The click listeners are attached on a pass
 * that sees bit 0x8, which invalidateAll sets. mSelf and mDirtyFlags are shared by the setters,
 * the change callbacks and the bind pass, and each flag update here holds the object's lock.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.ProxyDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.twinsoft.nodenow.external.R;

public final class DesignProxyBindingImpl extends DesignProxyBinding implements OnClickListener.Listener {

    /**
     * Gives mapBindings the array slot for each layout id. The 20 entries fill slots 7 to 26.
     * Slots 0 to 6 hold the views this class binds, which the constructor reads and whose tags it
     * clears.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.catalog_loading, 7);
        sViewsWithIds.put(R.id.empty_view, 8);
        sViewsWithIds.put(R.id.base_swipeRefreshLayout, 9);
        sViewsWithIds.put(R.id.recycler_view, 10);
        sViewsWithIds.put(R.id.activity_bar_layout, 11);
        sViewsWithIds.put(R.id.url_test_layout, 12);
        sViewsWithIds.put(R.id.url_test_progress_view, 13);
        sViewsWithIds.put(R.id.menu_view, 14);
        sViewsWithIds.put(R.id.search_view, 15);
        sViewsWithIds.put(R.id.proxy_sort_container, 16);
        sViewsWithIds.put(R.id.proxy_sort_default, 17);
        sViewsWithIds.put(R.id.proxy_sort_name, 18);
        sViewsWithIds.put(R.id.proxy_sort_delay, 19);
        sViewsWithIds.put(R.id.proxy_sort_detail, 20);
        sViewsWithIds.put(R.id.server_list_site_hint, 21);
        sViewsWithIds.put(R.id.group_selection_notice, 22);
        sViewsWithIds.put(R.id.cached_catalog_status, 23);
        sViewsWithIds.put(R.id.server_footer_note, 24);
        sViewsWithIds.put(R.id.server_info_icon, 25);
        sViewsWithIds.put(R.id.server_footer_text, 26);
    }
    /**
     * Root view, padded on start and end by the surface insets.
     */
    public final CoordinatorLayout mboundView0;
    /**
     * Frame padded at the bottom by the same bottom inset as bottomContainer.
     */
    public final FrameLayout mboundView3;
    /**
     * Both listeners call back into _internalCallbackOnClick with source id 1 or 2.
     */
    public final OnClickListener mCallback15;
    public final OnClickListener mCallback16;

    public DesignProxyBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 27 is the size of the bindings array, which covers every index used below (0 to 26).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, null, sViewsWithIds));
    }
    private DesignProxyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views must be passed in the order the base constructor declares its parameters. A
        // mismatched index casts the wrong view and fails with ClassCastException when the layout
        // is bound.
        super(bindingComponent, root
            , (ActivityBarLayout) bindings[11]
            , (SwipeRefreshLayout) bindings[9]
            , (LinearLayout) bindings[5]
            , (FrameLayout) bindings[6]
            , (TextView) bindings[23]
            , (ProgressBar) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[22]
            , (ImageView) bindings[14]
            , (LinearLayout) bindings[16]
            , (Chip) bindings[17]
            , (Chip) bindings[19]
            , (TextView) bindings[20]
            , (Chip) bindings[18]
            , (RecyclerView) bindings[10]
            , (AppCompatEditText) bindings[15]
            , (LinearLayout) bindings[24]
            , (TextView) bindings[21]
            , (FloatingActionButton) bindings[4]
            , (ProgressBar) bindings[13]
            , (ImageView) bindings[2]
            );
        // The bound views have their tags cleared once the base class holds them in fields.
        this.bottomContainer.setTag(null);
        this.bottomNavContainer.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        ((RelativeLayout) bindings[1]).setTag(null);
        this.mboundView3 = (FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.urlTestFloatView.setTag(null);
        this.urlTestView.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // The listeners must exist before invalidateAll, because the first bind pass attaches
        // them.
        mCallback15 = new OnClickListener(this, 1);
        mCallback16 = new OnClickListener(this, 2);
        // Schedules the first bind with bit 0x8. Every branch of executeBindings tests a mask that
        // includes 0x8, so that first pass also applies the insets.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setSelf(ProxyDesign Self) {
        this.mSelf = Self;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // 48: id of the "self" variable
        notifyPropertyChanged(BR.self);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSurface((Surface) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true schedules a rebind. The whole-object change sets 0x1 and an insets change
     * sets 0x4; other Surface properties return false and leave the views as they are.
     */
    private boolean onChangeSurface(Surface Surface, int fieldId) {
        // 0: the whole surface changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 33: the insets property changed
        else if (fieldId == BR.insets) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mSelf is read once, so the whole pass works from one reference even if setSelf runs
        // meanwhile.
        Design Self = mSelf;
        int surfaceInsetsStart = 0;
        Insets surfaceInsets = null;
        int surfaceInsetsEnd = 0;
        Surface Surface = null;
        int surfaceInsetsBottom = 0;

        // 0xf covers all four flags, so any change re-reads the full self.surface.insets chain
        // instead of only the changed part.
        if ((dirtyFlags & 0xfL) != 0) {

                if (Self != null) {
                    // read self.surface
                    Surface = Self.surface;
                }
                // Points slot 0 at the current surface, whether it is null or not. Registering a
                // new Surface replaces the old one, so a new self moves change tracking to its own
                // Surface.
                updateRegistration(0, Surface);

                if (Surface != null) {
                    // read self.surface.insets
                    surfaceInsets = Surface.insets;
                }

                // If self, surface or insets is null, the values stay 0 and every padding below is
                // reset to zero.
                if (surfaceInsets != null) {
                    // read self.surface.insets.start
                    surfaceInsetsStart = surfaceInsets.start;
                    // read self.surface.insets.end
                    surfaceInsetsEnd = surfaceInsets.end;
                    // read self.surface.insets.bottom
                    surfaceInsetsBottom = surfaceInsets.bottom;
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Example: insets.bottom = 48 gives bottomContainer and mboundView3 each 48 px of
            // bottom padding. The root gets no top or bottom inset in this layout.
            ViewBindingAdapter.setPaddingBottom(this.bottomContainer, (float)surfaceInsetsBottom);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, surfaceInsetsStart);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, surfaceInsetsEnd);
            ViewBindingAdapter.setPaddingBottom(this.mboundView3, (float)surfaceInsetsBottom);
        }
        // Only invalidateAll sets 0x8, so setSelf and Surface changes do not reattach the
        // listeners.
        if ((dirtyFlags & 0x8L) != 0) {
            this.urlTestFloatView.setOnClickListener(mCallback16);
            this.urlTestView.setOnClickListener(mCallback15);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        switch(sourceId) {
            case 1: {
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                ProxyDesign Self = mSelf;

                selfJavaLangObjectNull = (Self) != (null);
                if (selfJavaLangObjectNull) {
                    // urlTesting is set before updateUrlTestButtonStatus runs, so the button
                    // refresh already sees the test as started.
                    Self.urlTesting = true;
                    ProxyDesign.Request.UrlTest test = new ProxyDesign.Request.UrlTest(0);
                    Self.requests.offer(test);
                    Self.updateUrlTestButtonStatus();
                }
                break;
            }
            // Same steps as id 1, for the floating button.
            case 2: {
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                ProxyDesign Self = mSelf;

                selfJavaLangObjectNull = (Self) != (null);
                if (selfJavaLangObjectNull) {
                    Self.urlTesting = true;
                    ProxyDesign.Request.UrlTest test = new ProxyDesign.Request.UrlTest(0);
                    Self.requests.offer(test);
                    Self.updateUrlTestButtonStatus();
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): self.surface
        flag 1 (0x2L): self
        flag 2 (0x4L): self.surface.insets
        flag 3 (0x8L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.self is accepted; other ids return false so the caller can tell that this layout
        // has no such variable. A value that is not a ProxyDesign fails the cast in the call
        // below.
        boolean variableSet = true;
        if (BR.self == variableId) {
            setSelf((com.github.kr328.clash.design.ProxyDesign) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
