/*
 * Binds the main screen layout to three variables (a design object, a running flag and a selected
 * node name), recording setter calls and observable changes as bits in one dirty mask that
 * executeBindings consumes. The constructor resolves 82 view slots, creates twelve numbered click
 * callbacks and marks the binding for a full rebind, so the first pass attaches the listeners,
 * padding, icon and text. Every click goes through _internalCallbackOnClick, which reads the
 * current design object at click time and sends it a request. The design object's surface is
 * observed in local slot 0, so an insets change on it re-runs only the padding step.
 */
package com.github.kr328.clash.design.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.MainDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ConnectionButtonEffectView;
import com.github.kr328.clash.design.view.ConnectionMapView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;
import com.twinsoft.nodenow.external.R;

/**
 * Implements the generated listener interface so each OnClickListener created below calls back
 * here with its own source id.
 */
public final class DesignMainBindingImpl extends DesignMainBinding implements OnClickListener.Listener {

    /**
     * Maps a view resource id to its index in the bindings array; only slots 18 to 81 are looked
     * up through this table, and lower slots are filled by mapBindings without an entry here.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray viewIds = new SparseIntArray();
        sViewsWithIds = viewIds;
        viewIds.put(R.id.connection_map_container, 18);
        viewIds.put(R.id.connection_map, 19);
        viewIds.put(R.id.notice_bell, 20);
        viewIds.put(R.id.notice_badge, 21);
        viewIds.put(R.id.map_status_stack, 22);
        viewIds.put(R.id.linearLayout_mode, 23);
        viewIds.put(R.id.connection_status, 24);
        viewIds.put(R.id.connection_retry, 25);
        viewIds.put(R.id.connection_map_country, 26);
        viewIds.put(R.id.promotion_card, 27);
        viewIds.put(R.id.promotion_card_title, 28);
        viewIds.put(R.id.promotion_card_description, 29);
        viewIds.put(R.id.promotion_card_close, 30);
        viewIds.put(R.id.cardViewad_banner, 31);
        viewIds.put(R.id.ad_banner, 32);
        viewIds.put(R.id.tab_layout, 33);
        viewIds.put(R.id.connection_controls, 34);
        viewIds.put(R.id.app_update_banner, 35);
        viewIds.put(R.id.app_update_title, 36);
        viewIds.put(R.id.app_update_close, 37);
        viewIds.put(R.id.app_update_now, 38);
        viewIds.put(R.id.connection_button_container, 39);
        viewIds.put(R.id.connection_button_effect, 40);
        viewIds.put(R.id.connection_button_power_icon, 41);
        viewIds.put(R.id.connection_button_text, 42);
        viewIds.put(R.id.disconnect_other_device, 43);
        viewIds.put(R.id.purpose_row, 44);
        viewIds.put(R.id.purpose_label, 45);
        viewIds.put(R.id.purpose_video, 46);
        viewIds.put(R.id.purpose_video_icon, 47);
        viewIds.put(R.id.purpose_video_text, 48);
        viewIds.put(R.id.purpose_ai, 49);
        viewIds.put(R.id.purpose_ai_icon, 50);
        viewIds.put(R.id.purpose_ai_text, 51);
        viewIds.put(R.id.purpose_general, 52);
        viewIds.put(R.id.purpose_general_icon, 53);
        viewIds.put(R.id.purpose_general_text, 54);
        viewIds.put(R.id.connection_target, 55);
        viewIds.put(R.id.connection_target_purpose, 56);
        viewIds.put(R.id.slow_tip, 57);
        viewIds.put(R.id.home_exit_card, 58);
        viewIds.put(R.id.home_exit_country, 59);
        viewIds.put(R.id.home_exit_elapsed, 60);
        viewIds.put(R.id.home_session_traffic, 61);
        viewIds.put(R.id.promotion_line, 62);
        viewIds.put(R.id.promotion_line_title, 63);
        viewIds.put(R.id.recent_servers_title, 64);
        viewIds.put(R.id.recent_servers, 65);
        viewIds.put(R.id.mode_selection, 66);
        viewIds.put(R.id.modeSelectionbutton1, 67);
        viewIds.put(R.id.modeSelectionbutton2, 68);
        viewIds.put(R.id.modeSelectionbutton3, 69);
        viewIds.put(R.id.server_selection_label, 70);
        viewIds.put(R.id.account_summary, 71);
        viewIds.put(R.id.account_plan, 72);
        viewIds.put(R.id.account_days, 73);
        viewIds.put(R.id.account_renew, 74);
        viewIds.put(R.id.account_usage, 75);
        viewIds.put(R.id.account_usage_text, 76);
        viewIds.put(R.id.connection_details, 77);
        viewIds.put(R.id.connection_elapsed_value, 78);
        viewIds.put(R.id.connection_node_value, 79);
        viewIds.put(R.id.connection_node_label, 80);
        viewIds.put(R.id.connection_last_success_value, 81);
    }

    /**
     * One click callback per source id, assigned to views only during a full rebind in
     * executeBindings.
     */
    public final OnClickListener mCallback21;
    public final OnClickListener mCallback27;
    public final OnClickListener mCallback22;
    public final OnClickListener mCallback28;
    public final OnClickListener mCallback25;
    public final OnClickListener mCallback18;
    public final OnClickListener mCallback26;
    public final OnClickListener mCallback19;
    public final OnClickListener mCallback23;
    public final OnClickListener mCallback17;
    public final OnClickListener mCallback24;
    public final OnClickListener mCallback20;

    /**
     * Views bound by expressions or listeners that have no field in the superclass, so this class
     * keeps them itself.
     */
    public final CoordinatorLayout mboundView0;
    public final TextView mboundView12;
    public final TextView mboundView13;
    public final LinearLayout mboundView2;
    public final ImageView mboundView7;

    /**
     * Bits used: 0x1 surface replaced, 0x2 node name, 0x4 running flag, 0x80 design object, 0x2000
     * surface insets, 0x4000 full rebind; the initial -1 is replaced by invalidateAll at the end
     * of the constructor.
     */
    public long mDirtyFlags = -1L;

    public DesignMainBindingImpl(DataBindingComponent component, View view) {
        // 82 is the slot count: index 0 is the root coordinator and 81 is the highest index in
        // sViewsWithIds.
        this(component, view, ViewDataBinding.mapBindings(component, view, 82, null, sViewsWithIds));
    }

    /**
     * Each slot is cast to the type the superclass expects at that argument position; a view of
     * another type under that id fails here with ClassCastException.
     */
    private DesignMainBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view,
                (TextView) bindings[73],
                (TextView) bindings[72],
                (MaterialButton) bindings[74],
                (LinearLayout) bindings[71],
                (ProgressBar) bindings[75],
                (TextView) bindings[76],
                (ViewPager2) bindings[32],
                (CardView) bindings[35],
                (Button) bindings[37],
                (MaterialButton) bindings[38],
                (TextView) bindings[36],
                (FrameLayout) bindings[17],
                (LottieAnimationView) bindings[8],
                (FrameLayout) bindings[39],
                (ConnectionButtonEffectView) bindings[40],
                (ImageView) bindings[9],
                (ImageView) bindings[41],
                (TextView) bindings[42],
                (LinearLayout) bindings[34],
                (LinearLayout) bindings[77],
                (TextView) bindings[78],
                (TextView) bindings[81],
                (ConnectionMapView) bindings[19],
                (FrameLayout) bindings[18],
                (TextView) bindings[26],
                (TextView) bindings[80],
                (TextView) bindings[79],
                (MaterialButton) bindings[25],
                (TextView) bindings[24],
                (TextView) bindings[55],
                (TextView) bindings[56],
                (LinearLayout) bindings[10],
                (Button) bindings[43],
                (LinearLayout) bindings[4],
                (LinearLayout) bindings[58],
                (TextView) bindings[59],
                (TextView) bindings[60],
                (TextView) bindings[61],
                (LinearLayout) bindings[23],
                (ScrollView) bindings[1],
                (Button) bindings[11],
                (LinearLayout) bindings[22],
                (ImageView) bindings[3],
                (MaterialButtonToggleGroup) bindings[66],
                (MaterialButton) bindings[67],
                (MaterialButton) bindings[68],
                (MaterialButton) bindings[69],
                (TextView) bindings[21],
                (ImageView) bindings[20],
                (FrameLayout) bindings[6],
                (LinearLayout) bindings[27],
                (ImageButton) bindings[30],
                (TextView) bindings[29],
                (TextView) bindings[28],
                (LinearLayout) bindings[62],
                (TextView) bindings[63],
                (LinearLayout) bindings[49],
                (ImageView) bindings[50],
                (TextView) bindings[51],
                (LinearLayout) bindings[52],
                (ImageView) bindings[53],
                (TextView) bindings[54],
                (LinearLayout) bindings[44],
                (LinearLayout) bindings[46],
                (ImageView) bindings[47],
                (TextView) bindings[48],
                (ChipGroup) bindings[65],
                (TextView) bindings[64],
                (LinearLayout) bindings[5],
                (LinearLayout) bindings[15],
                (TextView) bindings[70],
                (LinearLayout) bindings[57],
                (TextView) bindings[16],
                (TabLayout) bindings[33],
                (LinearLayout) bindings[14]);

        // The binding library locates these views by layout tags, and resetting each tag to null
        // keeps that tag off the view once it is mapped.
        this.bottomNavContainer.setTag(null);
        this.connectionButton.setTag(null);
        this.connectionButtonFallback.setTag(null);
        this.connectionTargetRow.setTag(null);
        this.excludedAppsButton.setTag(null);
        this.mainScrollView.setTag(null);
        this.manualServerReturnButton.setTag(null);

        // The root gets start, top and end padding from the insets, slots 12 and 13 get click
        // listeners, slot 2 gets bottom padding and slot 7 shows the protection icon.
        CoordinatorLayout coordinator = (CoordinatorLayout) bindings[0];
        this.mboundView0 = coordinator;
        coordinator.setTag(null);

        TextView tipAction = (TextView) bindings[12];
        this.mboundView12 = tipAction;
        tipAction.setTag(null);

        TextView tipDismiss = (TextView) bindings[13];
        this.mboundView13 = tipDismiss;
        tipDismiss.setTag(null);

        LinearLayout content = (LinearLayout) bindings[2];
        this.mboundView2 = content;
        content.setTag(null);

        ImageView protectionIcon = (ImageView) bindings[7];
        this.mboundView7 = protectionIcon;
        protectionIcon.setTag(null);

        this.menuButton.setTag(null);
        this.noticeButton.setTag(null);
        this.refreshButton.setTag(null);
        this.serverSelection.setTag(null);
        this.statusText.setTag(null);
        this.trafficStats.setTag(null);

        // Ties the root view to this binding so a later binding lookup from the view returns this
        // instance.
        setRootTag(view);

        // The constructor argument is the source id handled by _internalCallbackOnClick, and each
        // field number is the id plus 16, e.g. mCallback23 carries id 7.
        this.mCallback23 = new OnClickListener(this, 7);
        this.mCallback24 = new OnClickListener(this, 8);
        this.mCallback19 = new OnClickListener(this, 3);
        this.mCallback17 = new OnClickListener(this, 1);
        this.mCallback18 = new OnClickListener(this, 2);
        this.mCallback26 = new OnClickListener(this, 10);
        this.mCallback25 = new OnClickListener(this, 9);
        this.mCallback27 = new OnClickListener(this, 11);
        this.mCallback28 = new OnClickListener(this, 12);
        this.mCallback21 = new OnClickListener(this, 5);
        this.mCallback22 = new OnClickListener(this, 6);
        this.mCallback20 = new OnClickListener(this, 4);

        // Must come after the callbacks exist, because the rebind it schedules is what hands them
        // to the views.
        invalidateAll();
    }

    /**
     * Each branch reads mSelf when the click happens, so a click before setSelf, or after it is
     * set to null, does nothing, and swapping the design object needs no listener reassignment.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        final MainDesign.Request requestToggle = MainDesign.Request.ToggleStatus;
        final MainDesign.Request requestOpenProxy = MainDesign.Request.OpenProxy;

        // Ids map to views as follows: 1 menu button, 2 excluded apps, 3 refresh, 4 notice, 5 and
        // 6 connection button and its fallback, which both toggle status, 7 target row, 8 manual
        // server return, 9 mboundView12, 10 mboundView13, 11 traffic stats, 12 server selection.
        // Ids 7, 9 and 12 all open the proxy screen.
        switch (sourceId) {
            case 1: {
                MainDesign impl = mSelf;
                if (impl != null) impl.request(MainDesign.Request.OpenSettingsDIY);
                break;
            }
            case 2: {
                MainDesign impl = mSelf;
                if (impl != null) impl.request(MainDesign.Request.OpenAccessControl);
                break;
            }
            case 3: {
                MainDesign impl = mSelf;
                if (impl != null) impl.request(MainDesign.Request.OpenRefresh);
                break;
            }
            case 4: {
                MainDesign impl = mSelf;
                if (impl != null) impl.request(MainDesign.Request.OpenNotifications);
                break;
            }
            case 5: {
                MainDesign impl = mSelf;
                if (impl != null) impl.request(requestToggle);
                break;
            }
            case 6: {
                MainDesign impl = mSelf;
                if (impl != null) impl.request(requestToggle);
                break;
            }
            case 7: {
                MainDesign impl = mSelf;
                if (impl != null) impl.request(requestOpenProxy);
                break;
            }
            case 8: {
                MainDesign impl = mSelf;
                if (impl != null) impl.request(MainDesign.Request.ReturnToOriginalManualServer);
                break;
            }
            case 9: {
                MainDesign impl = mSelf;
                if (impl != null) impl.request(requestOpenProxy);
                break;
            }
            // Sends no request: it clears slowTipVisibleDay and hides slowTip directly with
            // visibility 8 (View.GONE).
            case 10: {
                MainDesign impl = mSelf;
                if (impl != null) {
                    impl.slowTipVisibleDay = null;
                    impl.binding.slowTip.setVisibility(8);
                }
                break;
            }
            case 11: {
                MainDesign impl = mSelf;
                if (impl != null) impl.request(MainDesign.Request.OpenModeSheet);
                break;
            }
            case 12: {
                MainDesign impl = mSelf;
                if (impl != null) impl.request(requestOpenProxy);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Applies only the steps whose dirty bits are set, each step testing a mask that includes
     * 0x4000 so a full rebind runs all of them.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Flags are read and cleared together under the lock; a setter that runs later in this
        // method sets fresh bits and requests another rebind, so its change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        // Variables are read after the snapshot, so a value set before its bit was taken is
        // already visible here.
        final String selectedNodeName = mSelectnodeName;
        final boolean isRunning = mClashRunning;
        final Design self = mSelf;

        Drawable protectionDrawable = null;

        // 0x4004 is full rebind or running flag; e.g. setClashRunning(true) sets 0x4 and picks the
        // shield_lock drawable, while false picks no_security.
        if ((dirtyFlags & 0x4004L) != 0L) {
            if ((dirtyFlags & 0x4004L) != 0L) {
                dirtyFlags |= isRunning ? 0x10000L : 0x8000L;
            }
            protectionDrawable = AppCompatResources.getDrawable(
                    isRunning ? mboundView7.getContext() : mboundView7.getContext(),
                    isRunning ? R.drawable.shield_lock_svgrepo_com : R.drawable.no_security_svgrepo_com
            );
        }

        // Insets default to zero, so a null design object, surface or insets resets the padding to
        // 0 instead of keeping the old values.
        int insetBottom = 0;
        int insetStart = 0;
        int insetEnd = 0;
        int insetTop = 0;

        // 0x6081 joins full rebind, insets change, a new design object and a replaced surface;
        // e.g. setSelf sets 0x80 and so re-reads insets from the new object's surface.
        if ((dirtyFlags & 0x6081L) != 0L) {
            Surface surfaceState = (self != null) ? self.surface : null;
            // Switches the observer in local slot 0 to the current surface, or drops it when null;
            // later changes on it come back through onFieldChange with localFieldId 0.
            updateRegistration(0, surfaceState);

            Insets insets = (surfaceState != null) ? surfaceState.insets : null;
            if (insets != null) {
                insetBottom = insets.bottom;
                insetEnd = insets.end;
                insetStart = insets.start;
                insetTop = insets.top;
            }
        }

        // The bottom inset pads the nav container, the scroll view and the content layout, while
        // the root takes only start, top and end.
        if ((dirtyFlags & 0x6081L) != 0L) {
            ViewBindingAdapter.setPaddingBottom(this.bottomNavContainer, insetBottom);
            ViewBindingAdapter.setPaddingBottom(this.mainScrollView, insetBottom);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, insetStart);
            ViewBindingAdapter.setPaddingTop(this.mboundView0, insetTop);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, insetEnd);
            ViewBindingAdapter.setPaddingBottom(this.mboundView2, insetBottom);
        }

        // Runs only on a full rebind; the listeners forward to whatever mSelf holds at click time,
        // so they never need reattaching.
        if ((dirtyFlags & 0x4000L) != 0L) {
            this.connectionButton.setOnClickListener(this.mCallback21);
            this.connectionButtonFallback.setOnClickListener(this.mCallback22);
            this.connectionTargetRow.setOnClickListener(this.mCallback23);
            this.excludedAppsButton.setOnClickListener(this.mCallback18);
            this.manualServerReturnButton.setOnClickListener(this.mCallback24);
            this.mboundView12.setOnClickListener(this.mCallback25);
            this.mboundView13.setOnClickListener(this.mCallback26);
            this.menuButton.setOnClickListener(this.mCallback17);
            this.noticeButton.setOnClickListener(this.mCallback20);
            this.refreshButton.setOnClickListener(this.mCallback19);
            this.serverSelection.setOnClickListener(this.mCallback28);
            this.trafficStats.setOnClickListener(this.mCallback27);
        }

        // Uses the drawable chosen above under the same mask, so it is only set when it was
        // computed.
        if ((dirtyFlags & 0x4004L) != 0L) {
            this.mboundView7.setImageDrawable(protectionDrawable);
        }

        // Node name changes or a full rebind refresh the status text; a null name goes to the text
        // adapter as is.
        if ((dirtyFlags & 0x4002L) != 0L) {
            TextViewBindingAdapter.setText(this.statusText, selectedNodeName);
        }
    }

    /**
     * True while any dirty bit is set, including bits from a setter whose rebind has not run yet.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    /**
     * Overwrites rather than ORs the mask, since 0x4000 alone already selects every step in
     * executeBindings.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16384L;
        }
        requestRebind();
    }

    /**
     * Called for observables registered with updateRegistration; the return value says whether a
     * rebind is needed.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the surface is registered, in slot 0, so any other slot is ignored.
        if (localFieldId != 0) return false;

        Surface state = (Surface) object;
        // BR._all marks the whole surface as changed (bit 0x1), BR.insets sets 0x2000, and any
        // other surface property returns false because executeBindings reads nothing else from it.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == BR.insets) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each setter stores the value, sets its bit under the lock, notifies property observers and
     * then schedules a rebind, so the bit is set before executeBindings can run.
     */
    @Override
    public final void setClashRunning(boolean running) {
        this.mClashRunning = running;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.clashRunning);
        requestRebind();
    }

    @Override
    public final void setSelectnodeName(String selectedNodeName) {
        this.mSelectnodeName = selectedNodeName;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selectnodeName);
        requestRebind();
    }

    @Override
    public final void setSelf(MainDesign selfBinding) {
        this.mSelf = selfBinding;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.self);
        requestRebind();
    }

    /**
     * Returns false for an unknown variable id; a null value for clashRunning throws
     * NullPointerException when unboxed, and a value of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.clashRunning == variableId) {
            setClashRunning((java.lang.Boolean) variable);
        }
        else if (BR.selectnodeName == variableId) {
            setSelectnodeName((java.lang.String) variable);
        }
        else if (BR.self == variableId) {
            setSelf((com.github.kr328.clash.design.MainDesign) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
