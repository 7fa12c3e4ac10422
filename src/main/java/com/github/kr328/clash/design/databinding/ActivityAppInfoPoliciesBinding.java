/*
 * Base binding for the app-info and policies screen. It exposes the layout's named views as fields
 * and holds the AppInfoPoliciesDesign variable, while the generated subclass supplies setSelf and
 * the view updates. Create it with inflate or bind; both use the default binding component and the
 * activity_app_info_policies layout.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.AppInfoPoliciesDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityAppInfoPoliciesBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final TextView textAppVersion;
    public final TextView textUpdateStatus;
    public final View updateCheckDivider;
    public final ProgressBar updateCheckProgress;
    public final LinearLayout updateCheckRow;

    /**
     * Set by setSelf and null until then. While it is null, clicks are dropped and the insets fall
     * back to zero.
     */
    public AppInfoPoliciesDesign mSelf;

    public ActivityAppInfoPoliciesBinding(DataBindingComponent component, View view, ActivityBarLayout activityBarLayout, TextView textView, TextView textView2, View view2, ProgressBar progressBar, LinearLayout linearLayout) {
        // The 1 reserves one observable slot, which the subclass uses to watch the design's
        // surface.
        super(component, view, 1);
        this.activityBarLayout = activityBarLayout;
        this.textAppVersion = textView;
        this.textUpdateStatus = textView2;
        this.updateCheckDivider = view2;
        this.updateCheckProgress = progressBar;
        this.updateCheckRow = linearLayout;
    }

    public abstract void setSelf(AppInfoPoliciesDesign appInfoPoliciesDesign);

    @NonNull
    public static ActivityAppInfoPoliciesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout params and the inflated view is not
        // added to it.
        return ViewDataBinding.<ActivityAppInfoPoliciesBinding>inflateInternal(inflater, R.layout.activity_app_info_policies, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAppInfoPoliciesBinding bind(@NonNull View view) {
        return (ActivityAppInfoPoliciesBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_app_info_policies);
    }

    public AppInfoPoliciesDesign getSelf() {
        return mSelf;
    }
}
