/*
 * Flag bits drive each rebind. setSelf sets 0x4; a change reported by the registered Surface sets
 * 0x1 for the whole object or 0x8 for its insets; a change in the included list sets 0x2; and
 * invalidateAll sets 0x10 and also invalidates the list. executeBindings copies the flags and
 * zeroes them under the lock, re-registers the current surface, pads the activity bar top and the
 * root start and end, and passes the same insets to the list. It ends by running the list's own
 * pending bindings, so one pass updates both.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.NewProfileDesign;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.twinsoft.nodenow.external.R;

/**
 * Pads the new-profile screen by the insets of its design's surface; the included list takes the
 * bottom inset.
 */
public final class DesignNewProfileBindingImpl extends DesignNewProfileBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit map: 0x1 surface, 0x2 list, 0x4 self, 0x8 surface insets, 0x10 full rebind.
     */
    public long mDirtyFlags;
    public final LinearLayout mboundView0;

    static {
        // Three slots, the same count passed to mapBindings: 0 is the root, 1 the
        // ActivityBarLayout and 2 the list.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The list is included directly under the root (slot 0) and lands in slot 2.
        sIncludes.setIncludes(0, new String[]{"common_recycler_list"}, new int[]{2}, new int[]{R.layout.common_recycler_list});
    }

    public DesignNewProfileBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DesignNewProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ActivityBarLayout) bindings[1], (CommonRecyclerListBinding) bindings[2]);
        this.mDirtyFlags = -1L;
        this.activityBarLayout.setTag(null);
        // Makes this binding the list's container, so the list's rebind requests go through this
        // binding.
        setContainedBinding(this.mainList);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x10L;
        }
        // Invalidating the list as well means a full rebind also reapplies its bottom padding.
        this.mainList.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the list alone still counts, because this binding's executeBindings runs
        // it.
        return this.mainList.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.self == variableId) {
            setSelf((NewProfileDesign) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setSelf(NewProfileDesign self) {
        this.mSelf = self;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.self);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSurface((Surface) object, fieldId);
            case 1:
                return onChangeMainList((CommonRecyclerListBinding) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field 0 is a whole-object change and field 33 the insets.
     */
    private boolean onChangeSurface(Surface surface, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            // Returning true reports the change as relevant, so a rebind follows.
            return true;
        } else if (fieldId == BR.insets) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMainList(CommonRecyclerListBinding mainList, int fieldId) {
        // Only a whole-object change of the list sets a bit; other field ids are ignored.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        NewProfileDesign self = this.mSelf;
        Insets insets = null;
        int insetsStart = 0;
        int insetsTop = 0;
        int insetsEnd = 0;
        // 0x1d is 0x10|0x8|0x4|0x1, which is every bit except 0x2. After setSelf the flags are
        // 0x4, and 0x4 & 0x1d = 0x4, so the padding is recomputed. A list-only change (0x2) gives
        // 0 and skips straight to the list.
        if ((dirtyFlags & 0x1dL) != 0L) {
            Surface surface = self != null ? self.surface : null;
            // Re-registering on each pass moves the listener to the current surface, or to none
            // when self or its surface is null.
            updateRegistration(0, surface);
            if (surface != null) {
                insets = surface.insets;
            }
            // A null surface or null insets leave start, top and end at 0 and hand the list null,
            // which pads its bottom by 0.
            if (insets != null) {
                insetsStart = insets.start;
                insetsTop = insets.top;
                insetsEnd = insets.end;
            }
            ViewBindingAdapter.setPaddingTop(this.activityBarLayout, insetsTop);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, insetsStart);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, insetsEnd);
            this.mainList.setInsets(insets);
        }
        // Sits outside the mask check, so list changes are applied even when nothing here changed.
        executeBindingsOn(this.mainList);
    }
}
