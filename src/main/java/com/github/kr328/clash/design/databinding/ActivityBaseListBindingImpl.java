/*
 * Implements the list screen binding, which pads the bottom navigation container by the surface's
 * bottom inset and zeroes the root's start and end padding. setSurface, onFieldChange and
 * invalidateAll record changes as bits in mDirtyFlags and request a rebind. executeBindings takes
 * and clears those bits under the object lock and updates only the views whose bits are set. Bits
 * 1 and 8 belong to slot 0, bits 2 and 16 to whole-surface and insets changes, and bit 32 to a
 * full refresh.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.twinsoft.nodenow.external.R;

public final class ActivityBaseListBindingImpl extends ActivityBaseListBinding {
    /**
     * Maps views found by id to slots 3 to 15 in the bindings array; slots 0 and 1 hold the tagged
     * mainview and bottomNavContainer.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.base_swipeRefreshLayout, 3);
        sViewsWithIds.put(R.id.base_recyclerView, 4);
        sViewsWithIds.put(R.id.plans_empty_state_container, 5);
        sViewsWithIds.put(R.id.plans_empty_state_text, 6);
        sViewsWithIds.put(R.id.empty_state_description, 7);
        sViewsWithIds.put(R.id.empty_state_button, 8);
        sViewsWithIds.put(R.id.plans_filter_container, 9);
        sViewsWithIds.put(R.id.plans_all_tab, 10);
        sViewsWithIds.put(R.id.plans_recurring_tab, 11);
        sViewsWithIds.put(R.id.plans_onetime_tab, 12);
        sViewsWithIds.put(R.id.activity_bar_layout, 13);
        sViewsWithIds.put(R.id.url_test_layout, 14);
        sViewsWithIds.put(R.id.rightButton, 15);
    }


    public ActivityBaseListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 16 slots, one for each index up to 15 in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }

    private ActivityBaseListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Hands the mapped views to the field constructor by slot; for example, slot 13 becomes
        // activityBarLayout.
        this(bindingComponent, root, (ActivityBarLayout) bindings[13], (RecyclerView) bindings[4], (SwipeRefreshLayout) bindings[3], (FrameLayout) bindings[1], (Button) bindings[8], (TextView) bindings[7], (CoordinatorLayout) bindings[0], (TextView) bindings[10], (FrameLayout) bindings[5], (TextView) bindings[6], (MaterialCardView) bindings[9], (TextView) bindings[12], (TextView) bindings[11], (ImageView) bindings[15]);
        // Only the two tagged views have binding tags to clear; the root is then tagged with this
        // binding.
        this.bottomNavContainer.setTag(null);
        this.mainview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ActivityBaseListBindingImpl(DataBindingComponent dataBindingComponent, View view, ActivityBarLayout activityBarLayout, RecyclerView baseRecyclerView, SwipeRefreshLayout baseSwipeRefreshLayout, FrameLayout bottomNavContainer, Button emptyStateButton, TextView emptyStateDescription, CoordinatorLayout mainview, TextView plansAllTab, FrameLayout plansEmptyStateContainer, TextView plansEmptyStateText, MaterialCardView plansFilterContainer, TextView plansOnetimeTab, TextView plansRecurringTab, ImageView rightButton) {
        super(dataBindingComponent, view, activityBarLayout, baseRecyclerView, baseSwipeRefreshLayout, bottomNavContainer, emptyStateButton, emptyStateDescription, mainview, plansAllTab, plansEmptyStateContainer, plansEmptyStateText, plansFilterContainer, plansOnetimeTab, plansRecurringTab, rightButton);
    }

    @Override
    public final void executeBindings() {
        long j;
        Insets insets;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Surface surface = this.mSurface;
        int i = 0;
        // 45 is 32|8|4|1, meaning a full refresh or a slot 0 change. Slot 0 is registered to
        // nothing, so it keeps no observer.
        if ((j & 45) != 0) {
            updateRegistration(0, (Observable) null);
        }
        // 50 is 32|16|2, meaning a full refresh, a new surface or a surface change. A missing
        // surface or insets leaves i at 0, so setSurface(null) drops the bottom padding to 0.
        if ((j & 50) != 0) {
            if (surface != null) {
                insets = surface.insets;
            } else {
                insets = null;
            }
            if (insets != null) {
                i = insets.bottom;
            }
        }
        // A new surface gives flags 2, which passes this check but not the 45 check, so the root's
        // start and end padding are left as they are.
        if ((j & 50) != 0) {
            ViewBindingAdapter.setPaddingBottom(this.bottomNavContainer, i);
        }
        if ((j & 45) != 0) {
            ViewBindingAdapter.setPaddingStart(this.mainview, 0.0f);
            ViewBindingAdapter.setPaddingEnd(this.mainview, 0.0f);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns 32, which falls in both masks, so the next pass updates every view.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 1 is the surface: a change to every property sets 2 and an insets change sets 16.
        // Other properties return false and need no rebind.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            if (fieldId == BR._all) {
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
            } else if (fieldId != BR.insets) {
                return false;
            } else {
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
            }
            return true;
        }
        // Slot 0 changes set bit 1 or bit 8, and both are covered by the 45 mask.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != BR.insets) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
    }

    @Override
    public final void setSurface(Surface Surface) {
        // Registering before storing re-points slot 1 at the new surface, so its changes reach
        // onFieldChange and a replaced surface stops reporting.
        updateRegistration(1, Surface);
        this.mSurface = Surface;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.surface);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other variable id returns false, so the caller knows the variable was not set.
        if (BR.surface == variableId) {
            setSurface((com.github.kr328.clash.design.ui.Surface) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
