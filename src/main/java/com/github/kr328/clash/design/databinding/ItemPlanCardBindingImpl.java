/*
 * Concrete plan card binding: mapBindings walks the inflated tree into a 12-slot array, with the
 * card at slot 0 and each id'd view at the slot sViewsWithIds assigns, and the private constructor
 * casts those slots into the base class fields. It then clears the card's tag, attaches itself
 * with setRootTag and calls invalidateAll to queue one rebind. No variables or observed fields are
 * bound, so executeBindings just clears the dirty flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.twinsoft.nodenow.external.R;

public final class ItemPlanCardBindingImpl extends ItemPlanCardBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags;

    public ItemPlanCardBindingImpl(DataBindingComponent dataBindingComponent, View view, MaterialButton buyButtonView, TextView currentPlanBadgeView, TextView deviceValueView, LinearLayout factsRowLayout, MaterialCardView planCardView, TextView planDescriptionView, TextView planNameView, TextView planPeriodView, TextView planPriceView, TextView recommendedBadgeView, TextView trafficValueView) {
        super(dataBindingComponent, view, buyButtonView, currentPlanBadgeView, deviceValueView, factsRowLayout, planCardView, planDescriptionView, planNameView, planPeriodView, planPriceView, recommendedBadgeView, trafficValueView);
    }

    public ItemPlanCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 slots: slot 0 for the card plus slots 1 to 11 from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private ItemPlanCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's parameter order, not slot order: for example
        // currentPlanBadge reads slot 4 and recommendedBadge slot 3, so any edit to the id table
        // must update these indexes together.
        this(bindingComponent, root
            , (MaterialButton) bindings[11]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[7]
            , (MaterialCardView) bindings[0]
            , (TextView) bindings[10]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
            );
        // The tag is cleared on the card taken from slot 0 rather than on root itself.
        this.planCard.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        // Slot 1 goes to headerContainer, which no field of the base class holds.
        sViewsWithIds.put(R.id.headerContainer, 1);
        sViewsWithIds.put(R.id.planName, 2);
        sViewsWithIds.put(R.id.recommendedBadge, 3);
        sViewsWithIds.put(R.id.currentPlanBadge, 4);
        sViewsWithIds.put(R.id.planPrice, 5);
        sViewsWithIds.put(R.id.planPeriod, 6);
        sViewsWithIds.put(R.id.factsRow, 7);
        sViewsWithIds.put(R.id.deviceValue, 8);
        sViewsWithIds.put(R.id.trafficValue, 9);
        sViewsWithIds.put(R.id.planDescription, 10);
        sViewsWithIds.put(R.id.buyButton, 11);
    }

    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
