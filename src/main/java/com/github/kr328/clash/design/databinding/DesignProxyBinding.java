/*
 * Abstract data-binding class for the proxy screen: it holds the design_proxy views handed to its
 * constructor, among them the sort chips, a search field, the recycler list, loading indicators,
 * footer notes and the URL-test controls, together with the bound ProxyDesign. A subclass supplies
 * setSelf and the binding logic. Callers get an instance from inflate, which builds the layout, or
 * from bind, which wraps a view already inflated from it. Unlike the profiles and providers
 * bindings, it holds no included binding and reserves a single observable slot.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kr328.clash.design.ProxyDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class DesignProxyBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final SwipeRefreshLayout baseSwipeRefreshLayout;
    public final LinearLayout bottomContainer;
    public final FrameLayout bottomNavContainer;
    public final TextView cachedCatalogStatus;
    public final ProgressBar catalogLoading;
    public final TextView emptyView;
    public final TextView groupSelectionNotice;
    public final ImageView menuView;
    public final LinearLayout proxySortContainer;
    /**
     * One chip per sort order, default, delay and name, while proxySortDetail is a separate text
     * view.
     */
    public final Chip proxySortDefault;
    public final Chip proxySortDelay;
    public final TextView proxySortDetail;
    public final Chip proxySortName;
    public final RecyclerView recyclerView;
    public final AppCompatEditText searchView;
    public final LinearLayout serverFooterNote;
    public final TextView serverListSiteHint;
    /**
     * Not final: it stays null until setSelf stores a design, and getSelf returns the last one
     * stored.
     */
    public ProxyDesign mSelf;
    /**
     * The URL-test action is spread over three views: a floating button, a progress bar and an
     * icon.
     */
    public final FloatingActionButton urlTestFloatView;
    public final ProgressBar urlTestProgressView;
    public final ImageView urlTestView;

    public abstract void setSelf(ProxyDesign self);

    /**
     * Every view reference is final and assigned only here, so the binding keeps the same view
     * objects for its whole life.
     */
    public DesignProxyBinding(DataBindingComponent component, View view, ActivityBarLayout activityBarLayout, SwipeRefreshLayout baseSwipeRefreshLayout, LinearLayout bottomContainer, FrameLayout bottomNavContainer, TextView cachedCatalogStatus, ProgressBar catalogLoading, TextView emptyView, TextView groupSelectionNotice, ImageView menuView, LinearLayout proxySortContainer, Chip proxySortDefault, Chip proxySortDelay, TextView proxySortDetail, Chip proxySortName, RecyclerView recyclerView, AppCompatEditText searchView, LinearLayout serverFooterNote, TextView serverListSiteHint, FloatingActionButton urlTestFloatView, ProgressBar urlTestProgressView, ImageView urlTestView) {
        // Only one observable local field slot is reserved, so a subclass has id 0 alone to
        // register against.
        super(component, view, 1);
        this.activityBarLayout = activityBarLayout;
        this.baseSwipeRefreshLayout = baseSwipeRefreshLayout;
        this.bottomContainer = bottomContainer;
        this.bottomNavContainer = bottomNavContainer;
        this.cachedCatalogStatus = cachedCatalogStatus;
        this.catalogLoading = catalogLoading;
        this.emptyView = emptyView;
        this.groupSelectionNotice = groupSelectionNotice;
        this.menuView = menuView;
        this.proxySortContainer = proxySortContainer;
        this.proxySortDefault = proxySortDefault;
        this.proxySortDelay = proxySortDelay;
        this.proxySortDetail = proxySortDetail;
        this.proxySortName = proxySortName;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
        this.serverFooterNote = serverFooterNote;
        this.serverListSiteHint = serverListSiteHint;
        this.urlTestFloatView = urlTestFloatView;
        this.urlTestProgressView = urlTestProgressView;
        this.urlTestView = urlTestView;
    }

    @NonNull
    public static DesignProxyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates design_proxy with the default binding component and returns the binding created
        // for it.
        return ViewDataBinding.<DesignProxyBinding>inflateInternal(inflater, R.layout.design_proxy, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignProxyBinding bind(@NonNull View view) {
        // The view must come from design_proxy for the cast to this binding type to hold.
        return (DesignProxyBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_proxy);
    }

    public ProxyDesign getSelf() {
        return mSelf;
    }
}
