/*
 * Pads the design_settings_common views by the insets of a Surface held directly as the binding
 * variable. The activity bar gets the top inset, the content frame gets the toolbar height plus
 * the top inset and the bottom inset, and the root gets the start and end insets. setSurface
 * registers the Surface in slot 0 at once, and change callbacks set dirty bits that
 * executeBindings reads under the lock. This layout has no click handling.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import com.twinsoft.nodenow.external.R;

public final class DesignSettingsCommonBindingImpl extends DesignSettingsCommonBinding  {

    /**
     * Slots 3 to 8 hold unbound views. Slots 0 to 2 are the root, content and activity bar, which
     * the constructor binds.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.help_form, 3);
        sViewsWithIds.put(R.id.gondan_subText, 4);
        sViewsWithIds.put(R.id.gondan_subContent, 5);
        sViewsWithIds.put(R.id.check_attach_diagnostics, 6);
        sViewsWithIds.put(R.id.gongdan_button, 7);
        sViewsWithIds.put(R.id.scroll_root, 8);
    }
    /**
     * Root view, padded on start and end.
     */
    public final CoordinatorLayout mboundView0;

    public DesignSettingsCommonBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 slots, indices 0 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private DesignSettingsCommonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (ActivityBarLayout) bindings[2]
            , (CheckBox) bindings[6]
            , (FrameLayout) bindings[1]
            , (EditText) bindings[5]
            , (EditText) bindings[4]
            , (Button) bindings[7]
            , (NestedScrollView) bindings[3]
            , (ObservableScrollView) bindings[8]
            );
        // Only the three bound views have their tags cleared.
        this.activityBarLayout.setTag(null);
        this.content.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which runs with only 0x4 set but still applies paddings
        // because the 0x7 mask includes it.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Sets only 0x4. Every branch of executeBindings tests 0x7, so this forces the
                // full padding pass.
                mDirtyFlags = 0x4L;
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
    public final void setSurface(Surface Surface) {
        // The Surface is registered here, before the field is stored, not during the bind pass. A
        // null Surface clears slot 0.
        updateRegistration(0, Surface);
        this.mSurface = Surface;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 51: id of the "surface" variable
        notifyPropertyChanged(BR.surface);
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
     * Whole-Surface change sets 0x1 and an insets change sets 0x2. Other properties return false
     * and cause no rebind.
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
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // Copies and zeroes the flags under the lock, so changes that arrive during the pass mark
        // a later one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Surface surface = mSurface;
        int surfaceInsetsStart = 0;
        Insets surfaceInsets = null;
        int surfaceInsetsEnd = 0;
        float contentTopMax = 0;
        int surfaceInsetsTop = 0;
        float contentTopSurfaceInsetsTopContentPaddingTop = 0;

        int surfaceInsetsBottom = 0;

        // Any bit re-reads surface.insets as a whole.
        if ((dirtyFlags & 0x7L) != 0) {

                if (surface != null) {
                    // read surface.insets
                    surfaceInsets = surface.insets;
                }

                // With a null surface or insets, the values stay 0 and paddings go back to zero.
                // Content still keeps the toolbar height as its top padding.
                if (surfaceInsets != null) {
                    // read surface.insets.start
                    surfaceInsetsStart = surfaceInsets.start;
                    // read surface.insets.top
                    surfaceInsetsTop = surfaceInsets.top;
                    // read surface.insets.bottom
                    surfaceInsetsBottom = surfaceInsets.bottom;
                    // read surface.insets.end
                    surfaceInsetsEnd = surfaceInsets.end;
                }

                    // read @dimen/toolbar_height
                    contentTopMax = content.getResources().getDimension(R.dimen.toolbar_height);
                    // read (@dimen/toolbar_height) + (surface.insets.top)
                    contentTopSurfaceInsetsTopContentPaddingTop = contentTopMax + ((float) (surfaceInsetsTop));
        }
        // Example: toolbar_height of 168 px and insets.top of 72 give the activity bar 72 px and
        // content 240 px of top padding. The bottom inset pads only content.
        if ((dirtyFlags & 0x7L) != 0) {
            ViewBindingAdapter.setPaddingTop(this.activityBarLayout, surfaceInsetsTop);
            ViewBindingAdapter.setPaddingTop(this.content, contentTopSurfaceInsetsTopContentPaddingTop);
            ViewBindingAdapter.setPaddingBottom(this.content, surfaceInsetsBottom);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, surfaceInsetsStart);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, surfaceInsetsEnd);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): surface
        flag 1 (0x2L): surface.insets
        flag 2 (0x4L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.surface is accepted; other ids return false. A value that is not a Surface fails
        // the cast.
        boolean variableSet = true;
        if (BR.surface == variableId) {
            setSurface((com.github.kr328.clash.design.ui.Surface) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
