/*
 * Declares the holder of views and variables for the profile screen layout. A subclass constructs
 * it with the views found in activity_profile. Callers set the account email, plan name, status
 * badge text, badge visibility and the ProfileDesign, and the concrete subclass turns each set
 * into a pending rebind. The inflate and bind factories are the ways to obtain an instance, and
 * the getters only read back the last value stored, never the views.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ProfileDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityProfileBinding extends ViewDataBinding {
    /**
     * View references are fixed at construction from the subclass's binding slots and never
     * reassigned, so callers can use them directly once the binding exists.
     */
    public final ActivityBarLayout activityBarLayout;
    public final FrameLayout bottomNavContainer;
    public final Button btnLogout;
    public final ImageView repairArrow;
    public final LinearLayout repairConnectionRow;
    public final Button repairContactButton;
    public final ProgressBar repairProgress;
    public final TextView textAccountEmail;
    public final TextView textAccountPlan;
    public final TextView textRepairStatus;
    public final TextView textUpdateStatus;
    public final TextView textVersion;
    public final View updateCheckDivider;
    public final ProgressBar updateCheckProgress;
    public final LinearLayout updateCheckRow;
    /**
     * These are the current bound variables, written by the setters; each stays null until its
     * setter runs.
     */
    public String mAccountEmail;
    public String mAccountPlanname;
    public String mAccountStatusBadge;
    /**
     * A null value counts as hidden when the badge visibility is computed.
     */
    public Boolean mAccountStatusBadgeVisible;
    /**
     * The design receives the requests raised by the clickable rows and supplies the surface whose
     * insets pad the screen.
     */
    public ProfileDesign mSelf;

    /**
     * Each setter stores its value, marks its own dirty bit and requests a rebind, so the views
     * change only in the next executeBindings pass, not during the call.
     */
    public abstract void setAccountEmail(String accountEmail);

    public abstract void setAccountPlanname(String accountPlanname);

    public abstract void setAccountStatusBadge(String accountStatusBadge);

    public abstract void setAccountStatusBadgeVisible(Boolean accountStatusBadgeVisible);

    public abstract void setSelf(ProfileDesign self);

    /**
     * The 1 passed up is the number of observed local fields; the subclass registers the design's
     * surface in that single slot 0.
     */
    public ActivityProfileBinding(DataBindingComponent _bindingComponent, View _root, ActivityBarLayout activityBarLayout, FrameLayout bottomNavContainer, Button btnLogout, ImageView repairArrow, LinearLayout repairConnectionRow, Button repairContactButton, ProgressBar repairProgress, TextView textAccountEmail, TextView textAccountPlan, TextView textRepairStatus, TextView textUpdateStatus, TextView textVersion, View updateCheckDivider, ProgressBar updateCheckProgress, LinearLayout updateCheckRow) {
        super(_bindingComponent, _root, 1);
        this.activityBarLayout = activityBarLayout;
        this.bottomNavContainer = bottomNavContainer;
        this.btnLogout = btnLogout;
        this.repairArrow = repairArrow;
        this.repairConnectionRow = repairConnectionRow;
        this.repairContactButton = repairContactButton;
        this.repairProgress = repairProgress;
        this.textAccountEmail = textAccountEmail;
        this.textAccountPlan = textAccountPlan;
        this.textRepairStatus = textRepairStatus;
        this.textUpdateStatus = textUpdateStatus;
        this.textVersion = textVersion;
        this.updateCheckDivider = updateCheckDivider;
        this.updateCheckProgress = updateCheckProgress;
        this.updateCheckRow = updateCheckRow;
    }

    /**
     * Inflates the activity_profile layout with the default binding component; attachToRoot
     * decides whether the new view is added to root.
     */
    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityProfileBinding>inflateInternal(inflater, R.layout.activity_profile, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an already inflated activity_profile view instead of inflating a new one.
     */
    @NonNull
    public static ActivityProfileBinding bind(@NonNull View view) {
        return (ActivityProfileBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_profile);
    }

    /**
     * Getters return the stored value without reading the views or forcing pending bindings.
     */
    public String getAccountEmail() {
        return mAccountEmail;
    }
    public String getAccountPlanname() {
        return mAccountPlanname;
    }
    public String getAccountStatusBadge() {
        return mAccountStatusBadge;
    }
    public Boolean getAccountStatusBadgeVisible() {
        return mAccountStatusBadgeVisible;
    }
    public ProfileDesign getSelf() {
        return mSelf;
    }
}
