/*
 * Creates the notification center binding. mapBindings fills eighteen slots: the root at 0 and the
 * seventeen ids from sViewsWithIds at 1 through 17. The private constructor casts slots 1 to 17
 * into the superclass fields, then clears the root's tag, links the root to this binding and
 * raises the dirty flag. Nothing is bound or observed, so executeBindings only resets that flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.twinsoft.nodenow.external.R;

public final class ActivityNotificationCenterBindingImpl extends ActivityNotificationCenterBinding {

    /**
     * Each id gets a distinct slot from 1 to 17, and the private constructor reads each of those
     * slots exactly once.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.screen_content_container, 1);
        sViewsWithIds.put(R.id.notification_back_button, 2);
        sViewsWithIds.put(R.id.notificationFilters, 3);
        sViewsWithIds.put(R.id.notificationFilterContainer, 4);
        sViewsWithIds.put(R.id.notificationArchiveView, 5);
        sViewsWithIds.put(R.id.notification_empty_view, 6);
        sViewsWithIds.put(R.id.notification_recycler_view, 7);
        sViewsWithIds.put(R.id.notificationDetail, 8);
        sViewsWithIds.put(R.id.notificationDetailCategory, 9);
        sViewsWithIds.put(R.id.notificationDetailTitle, 10);
        sViewsWithIds.put(R.id.notificationDetailDate, 11);
        sViewsWithIds.put(R.id.notificationDetailTarget, 12);
        sViewsWithIds.put(R.id.notificationReadingTime, 13);
        sViewsWithIds.put(R.id.notificationDetailBody, 14);
        sViewsWithIds.put(R.id.notificationArchiveButton, 15);
        sViewsWithIds.put(R.id.notificationConsultButton, 16);
        sViewsWithIds.put(R.id.notification_progress, 17);
    }

    /**
     * Always false, because no observable fields are registered.
     */
    public final boolean onFieldChange(final int localFieldId, final Object observable, final int fieldId) {
        return false;
    }


    public ActivityNotificationCenterBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 18 slots are the seventeen ids plus the root; the count must exceed the highest slot,
        // 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    private ActivityNotificationCenterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts run in superclass parameter order, which is alphabetical by field name, not slot
        // order. For example, the archive button comes from slot 15, the archive view from slot 5,
        // and the content container, passed last, from slot 1. Changing a slot number without the
        // matching cast hands a view to the wrong field or throws ClassCastException.
        this(bindingComponent, root, (Button) bindings[15], (Button) bindings[5], (ImageView) bindings[2], (Button) bindings[16], (ScrollView) bindings[8], (TextView) bindings[14], (TextView) bindings[9], (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[10], (TextView) bindings[6], (LinearLayout) bindings[4], (HorizontalScrollView) bindings[3], (ProgressBar) bindings[17], (TextView) bindings[13], (RecyclerView) bindings[7], (LinearLayout) bindings[1]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first pass is scheduled.
        invalidateAll();
    }

    public ActivityNotificationCenterBindingImpl(final DataBindingComponent bindingComponent, final View root,
            final Button notificationArchiveButton, final Button notificationArchiveView,
            final ImageView notificationBackButton, final Button notificationConsultButton,
            final ScrollView notificationDetail, final TextView notificationDetailBody,
            final TextView notificationDetailCategory, final TextView notificationDetailDate,
            final TextView notificationDetailTarget, final TextView notificationDetailTitle,
            final TextView notificationEmptyView, final LinearLayout notificationFilterContainer,
            final HorizontalScrollView notificationFilters, final ProgressBar notificationProgress,
            final TextView notificationReadingTime, final RecyclerView notificationRecyclerView,
            final LinearLayout screenContentContainer) {
        // Forwards the seventeen views unchanged.
        super(bindingComponent, root, notificationArchiveButton, notificationArchiveView, notificationBackButton, notificationConsultButton, notificationDetail, notificationDetailBody, notificationDetailCategory, notificationDetailDate, notificationDetailTarget, notificationDetailTitle, notificationEmptyView, notificationFilterContainer, notificationFilters, notificationProgress, notificationReadingTime, notificationRecyclerView, screenContentContainer);
    }

    public final void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the entire pass; there are no expressions to apply.
            this.mDirtyFlags = 0L;
        }
    }

    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until executeBindings runs.
            return this.mDirtyFlags != 0L;
        }
    }

    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Called after releasing the lock; the requested pass reaches executeBindings later.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Nothing is stored for any id.
        return true;
    }
}
