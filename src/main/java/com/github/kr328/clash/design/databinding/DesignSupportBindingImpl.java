/*
 * Applies the insets of a bound Surface as padding on all four sides of the design_support root
 * LinearLayout. setSurface registers the surface in observer slot 0 and marks it dirty, and the
 * Surface then reports whole-object or insets changes through onFieldChange. Each change sets a
 * bit and requests a rebind. executeBindings takes and clears the bits under the lock before
 * writing the padding, so several changes collapse into one pass.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.twinsoft.nodenow.external.R;

public final class DesignSupportBindingImpl
extends DesignSupportBinding {
    /**
     * content is located by id into slot 2; the root and the activity bar come from their binding
     * tags in slots 0 and 1.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bits: 1 means the surface was set or changed as a whole, 2 means the insets changed and 4
     * means a full rebind. All bits start set, and invalidateAll then leaves only 4.
     */
    public long mDirtyFlags = -1L;
    public final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.content, 2);
    }

    public DesignSupportBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, sViewsWithIds));
    }

    private DesignSupportBindingImpl(DataBindingComponent component, View view, Object[] objectArray) {
        super(component, view, (ActivityBarLayout)objectArray[1], (LinearLayout)objectArray[2]);
        this.activityBarLayout.setTag(null);
        this.mboundView0 = (LinearLayout)objectArray[0];
        this.mboundView0.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Surface surface = this.mSurface;
        // All three bits lead to the same work, so they are tested together.
        long changed = dirtyFlags & 7L;
        int start = 0;
        int end = 0;
        int bottom = 0;
        int top = 0;
        if (changed != 0L) {
            Insets insets = surface != null ? surface.insets : null;
            // A null surface or null insets resets all four paddings to 0; for example, setting
            // the surface to null removes padding applied earlier.
            if (insets != null) {
                start = insets.start;
                bottom = insets.bottom;
                top = insets.top;
                end = insets.end;
            }
        }
        if (changed != 0L) {
            // Every inset goes onto the root, so the activity bar and content sit inside it
            // without padding of their own.
            ViewBindingAdapter.setPaddingTop(this.mboundView0, top);
            ViewBindingAdapter.setPaddingBottom(this.mboundView0, bottom);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, start);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, end);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            boolean bl = this.mDirtyFlags != 0L;
            return bl;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        Surface surface = (Surface)object;
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        // Only an insets change matters here; any other property returns false and requests no
        // rebind.
        if (fieldId != BR.insets) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        return true;
    }

    @Override
    public final void setSurface(Surface object) {
        // Registering before storing makes later insets changes on this surface reach
        // onFieldChange; passing null releases the previous surface's observer.
        this.updateRegistration(0, object);
        this.mSurface = object;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.surface);
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.surface is accepted; other ids return false.
        if (BR.surface == variableId) {
            setSurface((com.github.kr328.clash.design.ui.Surface) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
