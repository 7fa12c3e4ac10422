/*
 * Keeps the profile screen's views in step with its variables and routes its taps to the
 * ProfileDesign. Each setter ORs a bit into mDirtyFlags and requests a rebind; executeBindings
 * later snapshots and clears the flags under the lock, and by masking them updates only the views
 * whose inputs changed. The design's surface is registered as observed field 0, so surface or
 * insets changes return through onFieldChange and set their own bits. Seven click listeners, each
 * created with a source id, funnel into _internalCallbackOnClick, which turns the id into a
 * request on the current mSelf.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.ProfileDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.twinsoft.nodenow.external.R;

public final class ActivityProfileBindingImpl extends ActivityProfileBinding implements OnClickListener.Listener {
    /**
     * Maps view ids that carry no binding expression to fixed slots 14 to 23 of the 24-slot array
     * filled by mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit layout: 1 whole surface changed, 4 badge visibility, 8 plan name, 16 badge text, 32
     * self, 256 email, 512 insets, 1024 full invalidation. Bits 2048 and 4096 appear only in the
     * local copy inside executeBindings. The starting -1 is replaced by invalidateAll in the
     * constructor.
     */
    public long mDirtyFlags = -1;
    public final CoordinatorLayout mboundView0;
    public final LinearLayout mboundView1;
    public final LinearLayout mboundView10;
    public final TextView mboundView4;
    public final LinearLayout mboundView5;
    public final LinearLayout mboundView6;
    public final LinearLayout mboundView8;
    /**
     * Each listener carries the source id given in the constructor, and _internalCallbackOnClick
     * maps that id to a request.
     */
    public final OnClickListener mCallback13;
    public final OnClickListener mCallback11;
    public final OnClickListener mCallback8;
    public final OnClickListener mCallback14;
    public final OnClickListener mCallback12;
    public final OnClickListener mCallback10;
    public final OnClickListener mCallback9;

    static {
        sViewsWithIds.put(R.id.scroll_root, 14);
        sViewsWithIds.put(R.id.text_repair_status, 15);
        sViewsWithIds.put(R.id.repair_progress, 16);
        sViewsWithIds.put(R.id.repair_contact_button, 17);
        sViewsWithIds.put(R.id.repair_arrow, 18);
        sViewsWithIds.put(R.id.update_check_divider, 19);
        sViewsWithIds.put(R.id.update_check_progress, 20);
        sViewsWithIds.put(R.id.text_update_status, 21);
        sViewsWithIds.put(R.id.version_display_row, 22);
        sViewsWithIds.put(R.id.text_version, 23);
    }

    public ActivityProfileBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and fills 24 slots: bound views by their tags
        // in 0 to 13, and the sViewsWithIds views in 14 to 23.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, null, sViewsWithIds));
    }

    private ActivityProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indices here must match those mapBindings filled; for example, slot 12 is the
        // activity bar, slot 13 the bottom navigation container and slot 11 the logout button.
        super(bindingComponent, root, (ActivityBarLayout) bindings[12], (FrameLayout) bindings[13], (Button) bindings[11], (ImageView) bindings[18], (LinearLayout) bindings[7], (Button) bindings[17], (ProgressBar) bindings[16], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[15], (TextView) bindings[21], (TextView) bindings[23], (View) bindings[19], (ProgressBar) bindings[20], (LinearLayout) bindings[9]);
        // Clearing the binding tags keeps the views from being mapped again, and setRootTag lets
        // the root later be resolved back to this binding.
        this.activityBarLayout.setTag(null);
        this.bottomNavContainer.setTag(null);
        this.btnLogout.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.repairConnectionRow.setTag(null);
        this.textAccountEmail.setTag(null);
        this.textAccountPlan.setTag(null);
        this.updateCheckRow.setTag(null);
        setRootTag(root);
        // Source ids pair with the views wired in executeBindings: 1 for the row opening the
        // custom view, 2 notifications, 3 repair, 4 preferences, 5 update check, 6 advanced and 7
        // the logout button.
        this.mCallback13 = new OnClickListener(this, 6);
        this.mCallback11 = new OnClickListener(this, 4);
        this.mCallback8 = new OnClickListener(this, 1);
        this.mCallback14 = new OnClickListener(this, 7);
        this.mCallback12 = new OnClickListener(this, 5);
        this.mCallback10 = new OnClickListener(this, 3);
        this.mCallback9 = new OnClickListener(this, 2);
        // Runs last so that every field is assigned before the first rebind is requested.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 1024 is set, yet every mask in executeBindings includes 1024, so the next
            // pass rewrites all padding, listeners, texts and badge visibility.
            this.mDirtyFlags = 1024L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit still waits for executeBindings to consume it.
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Dispatches a variable by its binding id to the matching setter and returns true when
        // handled. Id 2 goes to setAccountEmail, and any other unmatched id returns false with
        // state unchanged.
        if (BR.accountStatusBadgeVisible == variableId) {
            setAccountStatusBadgeVisible((Boolean) variable);
        } else if (BR.accountPlanname == variableId) {
            setAccountPlanname((String) variable);
        } else if (BR.accountStatusBadge == variableId) {
            setAccountStatusBadge((String) variable);
        } else if (BR.self == variableId) {
            setSelf((ProfileDesign) variable);
        } else if (2 != variableId) {
            return false;
        } else {
            setAccountEmail((String) variable);
        }
        return true;
    }

    @Override // com.github.kr328.clash.design.databinding.ActivityProfileBinding
    public void setAccountStatusBadgeVisible(Boolean AccountStatusBadgeVisible) {
        // The field is written before the bit is set under the lock, so an executeBindings that
        // takes the lock and sees bit 4 also reads the new value.
        this.mAccountStatusBadgeVisible = AccountStatusBadgeVisible;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        // notifyPropertyChanged informs observers of this binding, and requestRebind schedules
        // executeBindings rather than running it here.
        notifyPropertyChanged(BR.accountStatusBadgeVisible);
        super.requestRebind();
    }

    @Override // com.github.kr328.clash.design.databinding.ActivityProfileBinding
    public void setAccountPlanname(String AccountPlanname) {
        this.mAccountPlanname = AccountPlanname;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(BR.accountPlanname);
        super.requestRebind();
    }

    @Override // com.github.kr328.clash.design.databinding.ActivityProfileBinding
    public void setAccountStatusBadge(String AccountStatusBadge) {
        // Bit 16 drives only the badge text, not its visibility.
        this.mAccountStatusBadge = AccountStatusBadge;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(BR.accountStatusBadge);
        super.requestRebind();
    }

    @Override // com.github.kr328.clash.design.databinding.ActivityProfileBinding
    public void setSelf(ProfileDesign Self) {
        // Bit 32 reaches only the padding block, where the new design's surface is re-registered
        // and its insets reread. Clicks read mSelf at tap time, so they need no bit.
        this.mSelf = Self;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(BR.self);
        super.requestRebind();
    }

    @Override // com.github.kr328.clash.design.databinding.ActivityProfileBinding
    public void setAccountEmail(String AccountEmail) {
        this.mAccountEmail = AccountEmail;
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        notifyPropertyChanged(BR.accountEmail);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the surface registered in executeBindings, is the only observed field; other
        // slots report no change.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeSelfSurface((Surface) object, fieldId);
    }

    private boolean onChangeSelfSurface(Surface self, int fieldId) {
        // A whole-surface change sets bit 1 and an insets change sets bit 512. Both are in the
        // 1569 padding mask, so either one rebinds only the padding, while other surface
        // properties return false and trigger no rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != BR.insets) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshotting and clearing under the lock means a setter running during this pass
            // leaves its bit for the next pass rather than losing it.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean AccountStatusBadgeVisible = this.mAccountStatusBadgeVisible;
        String AccountPlanname = this.mAccountPlanname;
        String AccountStatusBadge = this.mAccountStatusBadge;
        Design self = this.mSelf;
        String AccountEmail = this.mAccountEmail;
        int badgeVisibility = 0;
        // Mask 1028 means a badge visibility change or full invalidation. Example: after
        // setAccountStatusBadgeVisible(null) the flags hold 4, visible is false and
        // badgeVisibility becomes 8; with TRUE it becomes 0, which is View.VISIBLE.
        if ((dirtyFlags & 1028) != 0) {
            boolean visible = AccountStatusBadgeVisible != null && AccountStatusBadgeVisible;
            dirtyFlags |= visible ? 4096L : 2048L;
            // 8 hides the badge (View.GONE)
            badgeVisibility = visible ? 0 : 8;
        }
        int padding_start = 0;
        int padding_end = 0;
        int padding_bottom = 0;
        float contentPaddingBottom = 0.0f;
        // Mask 1569 is 1024 + 512 + 32 + 1: full invalidation, insets change, new self or
        // whole-surface change.
        long j = 1569 & dirtyFlags;
        if (j != 0) {
            Surface surface = self != null ? self.surface : null;
            // Re-registering slot 0 on each such pass makes the observed surface follow the
            // current self; a null surface drops the observation.
            updateRegistration(0, surface);
            Insets insets = surface != null ? surface.insets : null;
            // Without insets, all three paddings stay 0.
            if (insets != null) {
                padding_start = insets.start;
                padding_end = insets.end;
                padding_bottom = insets.bottom;
            }
            // The content's bottom padding is the inset plus the bottom_nav_clearance dimension in
            // pixels; for example, an inset of 48 and a clearance of 56 give 104f.
            contentPaddingBottom = ((float) padding_bottom) + this.mboundView1.getResources().getDimension(R.dimen.bottom_nav_clearance);
        }
        // Each of these masks joins 1024 with one setter bit: 1032 plan name, 1040 badge text and
        // 1280 email. Bit 1024 alone covers the click listeners, which depend on no variable.
        long j3 = 1024 & dirtyFlags;
        long j4 = 1032 & dirtyFlags;
        long j5 = 1040 & dirtyFlags;
        long j6 = 1280 & dirtyFlags;
        if (j != 0) {
            ViewBindingAdapter.setPaddingBottom(this.bottomNavContainer, padding_bottom);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, padding_start);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, padding_end);
            ViewBindingAdapter.setPaddingBottom(this.mboundView1, contentPaddingBottom);
        }
        if (j3 != 0) {
            // Listeners are attached only on full invalidation because they read mSelf only when
            // tapped.
            this.btnLogout.setOnClickListener(this.mCallback14);
            this.mboundView10.setOnClickListener(this.mCallback13);
            this.mboundView5.setOnClickListener(this.mCallback8);
            this.mboundView6.setOnClickListener(this.mCallback9);
            this.mboundView8.setOnClickListener(this.mCallback11);
            this.repairConnectionRow.setOnClickListener(this.mCallback10);
            this.updateCheckRow.setOnClickListener(this.mCallback12);
        }
        if (j5 != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, AccountStatusBadge);
        }
        // This repeats the 1028 test so that badgeVisibility is applied only in a pass that
        // computed it.
        if ((dirtyFlags & 1028) != 0) {
            this.mboundView4.setVisibility(badgeVisibility);
        }
        if (j6 != 0) {
            TextViewBindingAdapter.setText(this.textAccountEmail, AccountEmail);
        }
        if (j4 != 0) {
            TextViewBindingAdapter.setText(this.textAccountPlan, AccountPlanname);
        }
    }

    @Override // com.github.kr328.clash.design.generated.callback.OnClickListener.Listener
    public final void _internalCallbackOnClick(int sourceId) {
        // Each branch reads mSelf at tap time and drops the tap when no design is set.
        if (sourceId == 1) {
            ProfileDesign self = this.mSelf;
            if (self != null) {
                self.request(ProfileDesign.Request.OpenCustomView.INSTANCE);
            }
        } else if (sourceId == 2) {
            ProfileDesign self2 = this.mSelf;
            if (self2 != null) {
                self2.request(ProfileDesign.Request.OpenNotifications.INSTANCE);
            }
        } else if (sourceId == 3) {
            ProfileDesign self3 = this.mSelf;
            if (self3 != null) {
                self3.request(ProfileDesign.Request.RepairConnection.INSTANCE);
            }
        } else if (sourceId == 4) {
            ProfileDesign self4 = this.mSelf;
            if (self4 != null) {
                self4.request(ProfileDesign.Request.OpenPreferences.INSTANCE);
            }
        } else if (sourceId == 5) {
            ProfileDesign self5 = this.mSelf;
            if (self5 != null) {
                self5.request(ProfileDesign.Request.CheckUpdate.INSTANCE);
            }
        } else if (sourceId == 6) {
            ProfileDesign self6 = this.mSelf;
            if (self6 != null) {
                self6.request(ProfileDesign.Request.OpenAdvanced.INSTANCE);
            }
        } else if (sourceId == 7) {
            ProfileDesign self7 = this.mSelf;
            if (self7 != null) {
                self7.request(ProfileDesign.Request.OpenLogout.INSTANCE);
            }
        }
    }
}
