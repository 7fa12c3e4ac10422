/*
 * Holds typed references to the views of the design_main layout and three bound variables: a
 * selected node name, a running flag and a MainDesign. Callers can reach widgets without
 * findViewById lookups. An instance comes from inflate, which builds the layout, or from bind,
 * which wraps a view already built from that layout. Either way the views reach the constructor
 * and are stored in final fields. The variables are written through abstract setters that a
 * subclass implements and read back through getters that return the backing fields, and the static
 * methods keep no state of their own.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.github.kr328.clash.design.MainDesign;
import com.github.kr328.clash.design.view.ConnectionButtonEffectView;
import com.github.kr328.clash.design.view.ConnectionMapView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

/**
 * The class is abstract because its three variable setters have no body here, while
 * ViewDataBinding supplies the machinery that applies pending bound values to the views.
 */
public abstract class DesignMainBinding extends ViewDataBinding {

    /**
     * Backing value for the selectnodeName variable, returned as is by getSelectnodeName and null
     * until something assigns it.
     */
    public String mSelectnodeName;

    /**
     * Backing value for the clashRunning variable, false by default until assigned, and returned
     * unchanged by getClashRunning.
     */
    public boolean mClashRunning;

    /**
     * Each view field from here on is final and set once in the constructor, so it points at the
     * same widget for the binding's whole life.
     */
    public final TextView accountDays;

    public final TextView accountPlan;

    public final MaterialButton accountRenew;

    public final LinearLayout accountSummary;

    public final ProgressBar accountUsage;

    public final TextView accountUsageText;

    public final ViewPager2 adBanner;

    public final CardView appUpdateBanner;

    public final Button appUpdateClose;

    public final MaterialButton appUpdateNow;

    public final TextView appUpdateTitle;

    public final FrameLayout bottomNavContainer;

    public final LottieAnimationView connectionButton;

    public final FrameLayout connectionButtonContainer;

    public final ConnectionButtonEffectView connectionButtonEffect;

    public final ImageView connectionButtonFallback;

    public final ImageView connectionButtonPowerIcon;

    public final TextView connectionButtonText;

    public final LinearLayout connectionControls;

    public final LinearLayout connectionDetails;

    public final TextView connectionElapsedValue;

    public final TextView connectionLastSuccessValue;

    public final ConnectionMapView connectionMap;

    public final FrameLayout connectionMapContainer;

    public final TextView connectionMapCountry;

    public final TextView connectionNodeLabel;

    public final TextView connectionNodeValue;

    public final MaterialButton connectionRetry;

    public final TextView connectionStatus;

    public final TextView connectionTarget;

    public final TextView connectionTargetPurpose;

    public final LinearLayout connectionTargetRow;

    public final Button disconnectOtherDevice;

    public final LinearLayout excludedAppsButton;

    public final LinearLayout homeExitCard;

    public final TextView homeExitCountry;

    public final TextView homeExitElapsed;

    public final TextView homeSessionTraffic;

    public final LinearLayout linearLayoutMode;

    public final ScrollView mainScrollView;

    public final Button manualServerReturnButton;

    public final LinearLayout mapStatusStack;

    public final ImageView menuButton;

    /**
     * The toggle group and its three buttons are held as separate fields, so code can reach one
     * button without walking the group's children.
     */
    public final MaterialButtonToggleGroup modeSelection;

    public final MaterialButton modeSelectionbutton1;

    public final MaterialButton modeSelectionbutton2;

    public final MaterialButton modeSelectionbutton3;

    public final TextView noticeBadge;

    public final ImageView noticeBell;

    public final FrameLayout noticeButton;

    public final LinearLayout promotionCard;

    public final ImageButton promotionCardClose;

    public final TextView promotionCardDescription;

    public final TextView promotionCardTitle;

    public final LinearLayout promotionLine;

    public final TextView promotionLineTitle;

    public final LinearLayout purposeAi;

    public final ImageView purposeAiIcon;

    public final TextView purposeAiText;

    public final LinearLayout purposeGeneral;

    public final ImageView purposeGeneralIcon;

    public final TextView purposeGeneralText;

    public final LinearLayout purposeRow;

    public final LinearLayout purposeVideo;

    public final ImageView purposeVideoIcon;

    public final TextView purposeVideoText;

    /**
     * Only the chip container is held, and no chip inside it has its own field, so individual
     * chips must be found through this group.
     */
    public final ChipGroup recentServers;

    public final TextView recentServersTitle;

    public final LinearLayout refreshButton;

    public final LinearLayout serverSelection;

    public final TextView serverSelectionLabel;

    public final LinearLayout slowTip;

    public final TextView statusText;

    public final TabLayout tabLayout;

    public final LinearLayout trafficStats;

    /**
     * Bound MainDesign variable, declared after the views but written through setSelf like the
     * other two variables; getSelf returns it and it is null until assigned.
     */
    public MainDesign mSelf;

    /**
     * Takes the binding component, the root view and one view per field, in alphabetical order of
     * field name. Parameters of the same type often sit side by side, such as accountDays and
     * accountPlan, so swapping two of them still compiles but wires the wrong widget.
     */
    public DesignMainBinding(DataBindingComponent _bindingComponent, View _root,
        TextView accountDays, TextView accountPlan, MaterialButton accountRenew,
        LinearLayout accountSummary, ProgressBar accountUsage, TextView accountUsageText,
        ViewPager2 adBanner, CardView appUpdateBanner, Button appUpdateClose,
        MaterialButton appUpdateNow, TextView appUpdateTitle, FrameLayout bottomNavContainer,
        LottieAnimationView connectionButton, FrameLayout connectionButtonContainer,
        ConnectionButtonEffectView connectionButtonEffect, ImageView connectionButtonFallback,
        ImageView connectionButtonPowerIcon, TextView connectionButtonText,
        LinearLayout connectionControls, LinearLayout connectionDetails,
        TextView connectionElapsedValue, TextView connectionLastSuccessValue,
        ConnectionMapView connectionMap, FrameLayout connectionMapContainer,
        TextView connectionMapCountry, TextView connectionNodeLabel, TextView connectionNodeValue,
        MaterialButton connectionRetry, TextView connectionStatus, TextView connectionTarget,
        TextView connectionTargetPurpose, LinearLayout connectionTargetRow,
        Button disconnectOtherDevice, LinearLayout excludedAppsButton, LinearLayout homeExitCard,
        TextView homeExitCountry, TextView homeExitElapsed, TextView homeSessionTraffic,
        LinearLayout linearLayoutMode, ScrollView mainScrollView, Button manualServerReturnButton,
        LinearLayout mapStatusStack, ImageView menuButton,
        MaterialButtonToggleGroup modeSelection, MaterialButton modeSelectionbutton1,
        MaterialButton modeSelectionbutton2, MaterialButton modeSelectionbutton3,
        TextView noticeBadge, ImageView noticeBell, FrameLayout noticeButton,
        LinearLayout promotionCard, ImageButton promotionCardClose,
        TextView promotionCardDescription, TextView promotionCardTitle,
        LinearLayout promotionLine, TextView promotionLineTitle, LinearLayout purposeAi,
        ImageView purposeAiIcon, TextView purposeAiText, LinearLayout purposeGeneral,
        ImageView purposeGeneralIcon, TextView purposeGeneralText, LinearLayout purposeRow,
        LinearLayout purposeVideo, ImageView purposeVideoIcon, TextView purposeVideoText,
        ChipGroup recentServers, TextView recentServersTitle, LinearLayout refreshButton,
        LinearLayout serverSelection, TextView serverSelectionLabel, LinearLayout slowTip,
        TextView statusText, TabLayout tabLayout, LinearLayout trafficStats) {
        // The final argument tells ViewDataBinding how many local observable fields it must track,
        // here one, before any view field is assigned.
        super(_bindingComponent, _root, 1);
        // The assignments mirror the parameter list one to one with no checks, so a null argument
        // is stored as is and the final field stays null.
        this.accountDays = accountDays;
        this.accountPlan = accountPlan;
        this.accountRenew = accountRenew;
        this.accountSummary = accountSummary;
        this.accountUsage = accountUsage;
        this.accountUsageText = accountUsageText;
        this.adBanner = adBanner;
        this.appUpdateBanner = appUpdateBanner;
        this.appUpdateClose = appUpdateClose;
        this.appUpdateNow = appUpdateNow;
        this.appUpdateTitle = appUpdateTitle;
        this.bottomNavContainer = bottomNavContainer;
        this.connectionButton = connectionButton;
        this.connectionButtonContainer = connectionButtonContainer;
        this.connectionButtonEffect = connectionButtonEffect;
        this.connectionButtonFallback = connectionButtonFallback;
        this.connectionButtonPowerIcon = connectionButtonPowerIcon;
        this.connectionButtonText = connectionButtonText;
        this.connectionControls = connectionControls;
        this.connectionDetails = connectionDetails;
        this.connectionElapsedValue = connectionElapsedValue;
        this.connectionLastSuccessValue = connectionLastSuccessValue;
        this.connectionMap = connectionMap;
        this.connectionMapContainer = connectionMapContainer;
        this.connectionMapCountry = connectionMapCountry;
        this.connectionNodeLabel = connectionNodeLabel;
        this.connectionNodeValue = connectionNodeValue;
        this.connectionRetry = connectionRetry;
        this.connectionStatus = connectionStatus;
        this.connectionTarget = connectionTarget;
        this.connectionTargetPurpose = connectionTargetPurpose;
        this.connectionTargetRow = connectionTargetRow;
        this.disconnectOtherDevice = disconnectOtherDevice;
        this.excludedAppsButton = excludedAppsButton;
        this.homeExitCard = homeExitCard;
        this.homeExitCountry = homeExitCountry;
        this.homeExitElapsed = homeExitElapsed;
        this.homeSessionTraffic = homeSessionTraffic;
        this.linearLayoutMode = linearLayoutMode;
        this.mainScrollView = mainScrollView;
        this.manualServerReturnButton = manualServerReturnButton;
        this.mapStatusStack = mapStatusStack;
        this.menuButton = menuButton;
        this.modeSelection = modeSelection;
        this.modeSelectionbutton1 = modeSelectionbutton1;
        this.modeSelectionbutton2 = modeSelectionbutton2;
        this.modeSelectionbutton3 = modeSelectionbutton3;
        this.noticeBadge = noticeBadge;
        this.noticeBell = noticeBell;
        this.noticeButton = noticeButton;
        this.promotionCard = promotionCard;
        this.promotionCardClose = promotionCardClose;
        this.promotionCardDescription = promotionCardDescription;
        this.promotionCardTitle = promotionCardTitle;
        this.promotionLine = promotionLine;
        this.promotionLineTitle = promotionLineTitle;
        this.purposeAi = purposeAi;
        this.purposeAiIcon = purposeAiIcon;
        this.purposeAiText = purposeAiText;
        this.purposeGeneral = purposeGeneral;
        this.purposeGeneralIcon = purposeGeneralIcon;
        this.purposeGeneralText = purposeGeneralText;
        this.purposeRow = purposeRow;
        this.purposeVideo = purposeVideo;
        this.purposeVideoIcon = purposeVideoIcon;
        this.purposeVideoText = purposeVideoText;
        this.recentServers = recentServers;
        this.recentServersTitle = recentServersTitle;
        this.refreshButton = refreshButton;
        this.serverSelection = serverSelection;
        this.serverSelectionLabel = serverSelectionLabel;
        this.slowTip = slowTip;
        this.statusText = statusText;
        this.tabLayout = tabLayout;
        this.trafficStats = trafficStats;
    }

    /**
     * The setter is abstract, so storing the value and scheduling the view refresh are left to the
     * subclass that implements it.
     */
    public abstract void setSelectnodeName(String selectnodeName);

    /**
     * Like setSelectnodeName, the subclass decides how the running flag is stored and applied to
     * the views.
     */
    public abstract void setClashRunning(boolean clashRunning);

    /**
     * The subclass decides how the MainDesign reference is kept, and getSelf reads the mSelf field
     * it is expected to fill.
     */
    public abstract void setSelf(MainDesign self);

    /**
     * Inflates design_main with the default DataBindingComponent and returns a binding whose root
     * is the new view. With attachToRoot true the view is also added to root, which then has to be
     * non-null, while with false root only supplies layout parameters.
     */
    @NonNull
    public static DesignMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The explicit type argument lets the generic result of inflateInternal be returned as
        // this binding type without a cast.
        return ViewDataBinding.<DesignMainBinding>inflateInternal(inflater, R.layout.design_main, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view that was already inflated from design_main rather than creating one. The layout
     * id lets the library pick the matching binding, and the cast is needed because the base bind
     * method returns the general ViewDataBinding type.
     */
    @NonNull
    public static DesignMainBinding bind(@NonNull View view) {
        return (DesignMainBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_main);
    }

    /**
     * Returns the field directly, with no refresh and no copy, so it shows whatever was last
     * assigned, including a value written straight to the public field.
     */
    public String getSelectnodeName() {
        return mSelectnodeName;
    }
    /**
     * Returns the stored flag, which is false on a new binding until a value is assigned.
     */
    public boolean getClashRunning() {
        return mClashRunning;
    }
    /**
     * Returns the stored MainDesign reference, or null if none has been assigned yet.
     */
    public MainDesign getSelf() {
        return mSelf;
    }
}
