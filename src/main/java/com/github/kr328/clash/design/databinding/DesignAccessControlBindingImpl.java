/*
 * Binds an AccessControlDesign's surface insets to the padding of the access-control screen's
 * views. The constructor maps the layout into a bindings array and hands its views to the base
 * class. setSelf, invalidateAll and changes to the observed Surface each set bits in mDirtyFlags
 * and ask for a rebind. executeBindings then takes and clears those bits, reads
 * self.surface.insets, and applies padding. The result is that the bar, the root and the content
 * column stay clear of the system insets.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.AccessControlDesign;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.AppRecyclerView;
import com.twinsoft.nodenow.external.R;

public final class DesignAccessControlBindingImpl extends DesignAccessControlBinding {

    /**
     * Maps view ids to fixed slots 4 to 6 of the array that mapBindings fills; slots 0 to 3 are
     * not in this table.
     */
    public static final SparseIntArray sViewsWithIds;

    public final CoordinatorLayout mboundView0;
    public final LinearLayout mboundView1;
    /**
     * Bits: 0x1 whole Surface changed, 0x2 self replaced, 0x4 Surface insets changed, 0x8 full
     * invalidation; read and written only under synchronized(this).
     */
    public long mDirtyFlags;

    static {
        SparseIntArray viewsWithIds = new SparseIntArray();
        sViewsWithIds = viewsWithIds;
        viewsWithIds.put(R.id.main_list, 4);
        viewsWithIds.put(R.id.search_view, 5);
        viewsWithIds.put(R.id.menu_view, 6);
    }

    public DesignAccessControlBindingImpl(
            final DataBindingComponent component,
            final View view
    ) {
        // Seven slots cover indices 0 to 6, matching the casts in the private constructor.
        this(component, view, ViewDataBinding.mapBindings(component, view, 7, null, sViewsWithIds));
    }

    private DesignAccessControlBindingImpl(
            final DataBindingComponent component,
            final View view,
            final Object[] bindings
    ) {
        super(component, view,
                (ActivityBarLayout) bindings[2],
                (AppRecyclerView) bindings[4],
                (ImageView) bindings[6],
                (ImageView) bindings[5]
                );

        // Every bit starts set, and invalidateAll below then narrows this to 0x8, which still
        // marks the binding as pending.
        mDirtyFlags = -1L;

        this.activityBarLayout.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        ((RelativeLayout) bindings[3]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 0x8 alone makes executeBindings reapply every
            // padding.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the Surface that executeBindings registers, so its property
                // changes arrive here.
                return onChangeSelfSurface((Surface) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSelfSurface(final Surface SelfSurface, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the framework a rebind is needed.
            return true;
        }
        else if (fieldId == BR.insets) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void setSelf(final AccessControlDesign Self) {
        this.mSelf = Self;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.self);
        // Schedules executeBindings instead of running it now, so several setters can share one
        // pass.
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes the flags and clears them under the lock, so a change during binding sets
            // fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L; 
        }
        // These stay zero when self, its surface or the insets are null, which resets every
        // padding to zero.
        int selfSurfaceInsetsStart = 0;
        int selfSurfaceInsetsBottom = 0;
        int selfSurfaceInsetsEnd = 0;
        float realVal = 0;
        int selfSurfaceInsetsTop = 0;
        AccessControlDesign self = mSelf;
        Surface selfSurface = null;
        Insets selfSurfaceInsets = null;

        if ((dirtyFlags & 0xfL) != 0) {
            if (self != null) {
                selfSurface = self.surface;
            }
            // Runs even when selfSurface is null, so the listener on a previous Surface is dropped
            // after self changes.
            updateRegistration(0, selfSurface);


            if (selfSurface != null) {
                selfSurfaceInsets = selfSurface.insets;
            }

            if (selfSurfaceInsets != null) {
                selfSurfaceInsetsStart = selfSurfaceInsets.start;
                selfSurfaceInsetsBottom = selfSurfaceInsets.bottom;
                selfSurfaceInsetsEnd = selfSurfaceInsets.end;
                selfSurfaceInsetsTop = selfSurfaceInsets.top;
            }
            float value = (float) selfSurfaceInsetsTop;
            // content starts below the toolbar and the top inset
            realVal = (this.mboundView1.getResources().getDimension(R.dimen.toolbar_height) + value);
        }
        // Any of the four bits leads to the same full set of padding calls.
        if ((dirtyFlags & 0xfL) != 0) {


            ViewBindingAdapter.setPaddingTop(this.activityBarLayout, selfSurfaceInsetsTop);


            ViewBindingAdapter.setPaddingStart(this.mboundView0, selfSurfaceInsetsStart);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, selfSurfaceInsetsEnd);


            ViewBindingAdapter.setPaddingTop(this.mboundView1, realVal);
            ViewBindingAdapter.setPaddingBottom(this.mboundView1, selfSurfaceInsetsBottom);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.self is accepted; any other id returns false and leaves the binding unchanged.
        if (BR.self == variableId) {
            setSelf((com.github.kr328.clash.design.AccessControlDesign) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
