/*
 * Base binding for the list screen layout, activity_base_list. It exposes the named views (list,
 * refresh wrapper, empty-state and plan filter views, bar and bottom navigation container) as
 * fields. It also holds a Surface variable whose insets the subclass applies as padding. Create it
 * with inflate or bind; both use the default binding component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.google.android.material.card.MaterialCardView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityBaseListBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final RecyclerView baseRecyclerView;
    public final SwipeRefreshLayout baseSwipeRefreshLayout;
    /**
     * Container that receives the surface's bottom inset as padding.
     */
    public final FrameLayout bottomNavContainer;
    public final Button emptyStateButton;
    public final TextView emptyStateDescription;
    /**
     * Root coordinator layout, whose start and end padding the binding resets to zero.
     */
    public final CoordinatorLayout mainview;
    public final TextView plansAllTab;
    public final FrameLayout plansEmptyStateContainer;
    public final TextView plansEmptyStateText;
    public final MaterialCardView plansFilterContainer;
    public final TextView plansOnetimeTab;
    public final TextView plansRecurringTab;
    public final ImageView rightButton;

    /**
     * Read when the binding pads views; null leaves the bottom padding at 0.
     */
    public Surface mSurface;

    public ActivityBaseListBinding(DataBindingComponent component, View view, ActivityBarLayout activityBarLayout, RecyclerView baseRecyclerView, SwipeRefreshLayout baseSwipeRefreshLayout, FrameLayout bottomNavContainer, Button emptyStateButton, TextView emptyStateDescription, CoordinatorLayout mainview, TextView plansAllTab, FrameLayout plansEmptyStateContainer, TextView plansEmptyStateText, MaterialCardView plansFilterContainer, TextView plansOnetimeTab, TextView plansRecurringTab, ImageView rightButton) {
        // 2 reserves two observable slots; the implementation shown watches the surface in slot 1
        // and registers nothing in slot 0.
        super(component, view, 2);
        this.activityBarLayout = activityBarLayout;
        this.baseRecyclerView = baseRecyclerView;
        this.baseSwipeRefreshLayout = baseSwipeRefreshLayout;
        this.bottomNavContainer = bottomNavContainer;
        this.emptyStateButton = emptyStateButton;
        this.emptyStateDescription = emptyStateDescription;
        this.mainview = mainview;
        this.plansAllTab = plansAllTab;
        this.plansEmptyStateContainer = plansEmptyStateContainer;
        this.plansEmptyStateText = plansEmptyStateText;
        this.plansFilterContainer = plansFilterContainer;
        this.plansOnetimeTab = plansOnetimeTab;
        this.plansRecurringTab = plansRecurringTab;
        this.rightButton = rightButton;
    }

    public abstract void setSurface(Surface surface);

    @NonNull
    public static ActivityBaseListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates activity_base_list and binds it in one step; with attachToRoot false, root only
        // supplies layout params.
        return ViewDataBinding.<ActivityBaseListBinding>inflateInternal(inflater, R.layout.activity_base_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBaseListBinding bind(@NonNull View view) {
        // Binds a view already inflated from activity_base_list without inflating it again.
        return (ActivityBaseListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_base_list);
    }

    public Surface getSurface() {
        return mSurface;
    }
}
