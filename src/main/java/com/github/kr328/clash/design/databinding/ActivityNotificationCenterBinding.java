/*
 * Holds typed references to the notification center views: the filter scroll view and its
 * container, the list, its empty text and progress bar, the detail ScrollView and its text fields,
 * and the archive and consult buttons. inflate and bind obtain the concrete binding for
 * activity_notification_center through the default component. The constructor just stores the
 * seventeen views handed to it.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityNotificationCenterBinding extends ViewDataBinding {
    /**
     * Slot 15 (notificationArchiveButton) in the Impl's mapping.
     */
    @NonNull
    public final Button notificationArchiveButton;

    /**
     * Slot 5 (notificationArchiveView), typed Button.
     */
    @NonNull
    public final Button notificationArchiveView;

    /**
     * Slot 2 (notification_back_button), an ImageView.
     */
    @NonNull
    public final ImageView notificationBackButton;

    /**
     * Slot 16 (notificationConsultButton).
     */
    @NonNull
    public final Button notificationConsultButton;

    /**
     * Slot 8, the ScrollView for the detail fields.
     */
    @NonNull
    public final ScrollView notificationDetail;

    /**
     * Slot 14 (notificationDetailBody).
     */
    @NonNull
    public final TextView notificationDetailBody;

    /**
     * Slot 9 (notificationDetailCategory).
     */
    @NonNull
    public final TextView notificationDetailCategory;

    /**
     * Slot 11 (notificationDetailDate).
     */
    @NonNull
    public final TextView notificationDetailDate;

    /**
     * Slot 12 (notificationDetailTarget).
     */
    @NonNull
    public final TextView notificationDetailTarget;

    /**
     * Slot 10 (notificationDetailTitle).
     */
    @NonNull
    public final TextView notificationDetailTitle;

    /**
     * Slot 6 (notification_empty_view), a TextView.
     */
    @NonNull
    public final TextView notificationEmptyView;

    /**
     * Slot 4 (notificationFilterContainer).
     */
    @NonNull
    public final LinearLayout notificationFilterContainer;

    /**
     * Slot 3, a HorizontalScrollView.
     */
    @NonNull
    public final HorizontalScrollView notificationFilters;

    /**
     * Slot 17, the highest slot in the mapping.
     */
    @NonNull
    public final ProgressBar notificationProgress;

    /**
     * Slot 13 (notificationReadingTime).
     */
    @NonNull
    public final TextView notificationReadingTime;

    /**
     * Slot 7 (notification_recycler_view).
     */
    @NonNull
    public final RecyclerView notificationRecyclerView;

    /**
     * Slot 1 (screen_content_container); the superclass takes it last even though its slot is the
     * lowest.
     */
    @NonNull
    public final LinearLayout screenContentContainer;

    public ActivityNotificationCenterBinding(final DataBindingComponent _bindingComponent, final View _root,
            @NonNull final Button notificationArchiveButton,
            @NonNull final Button notificationArchiveView, @NonNull final ImageView notificationBackButton,
            @NonNull final Button notificationConsultButton,
            @NonNull final ScrollView notificationDetail, @NonNull final TextView notificationDetailBody,
            @NonNull final TextView notificationDetailCategory, @NonNull final TextView notificationDetailDate,
            @NonNull final TextView notificationDetailTarget, @NonNull final TextView notificationDetailTitle,
            @NonNull final TextView notificationEmptyView, @NonNull final LinearLayout notificationFilterContainer,
            @NonNull final HorizontalScrollView notificationFilters, @NonNull final ProgressBar notificationProgress,
            @NonNull final TextView notificationReadingTime,
            @NonNull final RecyclerView notificationRecyclerView,
            @NonNull final LinearLayout screenContentContainer) {
        // Registers 0 observed fields; the fields below are final, so each reference is set once
        // here and never reassigned.
        super(_bindingComponent, _root, 0);
        this.notificationArchiveButton = notificationArchiveButton;
        this.notificationArchiveView = notificationArchiveView;
        this.notificationBackButton = notificationBackButton;
        this.notificationConsultButton = notificationConsultButton;
        this.notificationDetail = notificationDetail;
        this.notificationDetailBody = notificationDetailBody;
        this.notificationDetailCategory = notificationDetailCategory;
        this.notificationDetailDate = notificationDetailDate;
        this.notificationDetailTarget = notificationDetailTarget;
        this.notificationDetailTitle = notificationDetailTitle;
        this.notificationEmptyView = notificationEmptyView;
        this.notificationFilterContainer = notificationFilterContainer;
        this.notificationFilters = notificationFilters;
        this.notificationProgress = notificationProgress;
        this.notificationReadingTime = notificationReadingTime;
        this.notificationRecyclerView = notificationRecyclerView;
        this.screenContentContainer = screenContentContainer;
    }

    @NonNull
    public static ActivityNotificationCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root may be null, in which case nothing is attached.
        return ViewDataBinding.<ActivityNotificationCenterBinding>inflateInternal(inflater, R.layout.activity_notification_center, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNotificationCenterBinding bind(@NonNull View view) {
        // Uses the layout id to select the binding class for view.
        return (ActivityNotificationCenterBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_notification_center);
    }
}
