/*
 * Implements the app-info and policies binding: it pads the layout around the design's surface
 * insets and turns four taps into requests on the design. mDirtyFlags bits mean every surface
 * property changed (1), design set (2), insets changed (4) and full refresh (8). setSelf,
 * onFieldChange and invalidateAll set these bits and request a rebind; executeBindings later takes
 * and clears them under the object lock. All four click callbacks share _internalCallbackOnClick,
 * which switches on the id each OnClickListener was built with.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.AppInfoPoliciesDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.twinsoft.nodenow.external.R;

public final class ActivityAppInfoPoliciesBindingImpl extends ActivityAppInfoPoliciesBinding implements OnClickListener.Listener {
    /**
     * Maps the ids of views found by id, rather than by binding tag, to their slots 7 through 10
     * in the array that mapBindings fills.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final CoordinatorLayout mboundView0;
    public final LinearLayout mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView4;
    public final TextView mboundView5;

    public final OnClickListener mCallback37;
    public final OnClickListener mCallback35;
    public final OnClickListener mCallback38;
    public final OnClickListener mCallback36;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 8 before any
     * binding runs.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.text_app_version, 7);
        sViewsWithIds.put(R.id.update_check_divider, 8);
        sViewsWithIds.put(R.id.update_check_progress, 9);
        sViewsWithIds.put(R.id.text_update_status, 10);
    }

    public ActivityAppInfoPoliciesBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 11 is the slot count: slots 0 to 6 hold tagged views, and slots 7 to 10 hold the ids in
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, (int) 11, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    private ActivityAppInfoPoliciesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        super(bindingComponent, (View) root, (ActivityBarLayout) objects[6], (TextView) objects[7], (TextView) objects[10], (View) objects[8], (ProgressBar) objects[9], (LinearLayout) objects[3]);
        this.activityBarLayout.setTag((Object) null);
        this.mboundView0 = (CoordinatorLayout) objects[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView1 = (LinearLayout) objects[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView2 = (TextView) objects[2];
        this.mboundView2.setTag((Object) null);
        this.mboundView4 = (TextView) objects[4];
        this.mboundView4.setTag((Object) null);
        this.mboundView5 = (TextView) objects[5];
        this.mboundView5.setTag((Object) null);
        this.updateCheckRow.setTag((Object) null);
        setRootTag(root);
        // Callback ids: 1 opens terms of service, 2 checks for updates, 3 opens the privacy policy
        // and 4 opens account deletion, matching the branches in _internalCallbackOnClick.
        this.mCallback37 = new OnClickListener(this, 3);
        this.mCallback35 = new OnClickListener(this, 1);
        this.mCallback38 = new OnClickListener(this, 4);
        this.mCallback36 = new OnClickListener(this, 2);
        // Sets only bit 8, so the first executeBindings both computes padding and attaches the
        // click listeners.
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int callbackId) {
        // Each branch reads mSelf at click time and drops the tap when no design is set; an
        // unknown id does nothing.
        if (callbackId != 1) {
            if (callbackId != 2) {
                if (callbackId != 3) {
                    if (callbackId == 4) {
                        AppInfoPoliciesDesign design = this.mSelf;
                        if (design != null) {
                            design.requests.offer(AppInfoPoliciesDesign.Request.OpenDeleteAccount);
                        }
                    }
                } else {
                    AppInfoPoliciesDesign design = this.mSelf;
                    if (design != null) {
                        design.requests.offer(AppInfoPoliciesDesign.Request.OpenPrivacyPolicy);
                    }
                }
            } else {
                AppInfoPoliciesDesign design = this.mSelf;
                if (design != null) {
                    design.requests.offer(AppInfoPoliciesDesign.Request.CheckUpdate);
                }
            }
        } else {
            AppInfoPoliciesDesign design = this.mSelf;
            if (design != null) {
                design.requests.offer(AppInfoPoliciesDesign.Request.OpenTermsOfService);
            }
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        int startInset;
        int topInset = 0;
        int endInset;
        float paddingTop;
        float paddingBottom;
        // Snapshot and clear under the lock, so bits set by another thread during this pass stay
        // for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AppInfoPoliciesDesign appInfoPoliciesDesign = this.mSelf;
        // 15 is the union of all four bits, so any change recomputes padding. For example, a
        // design set later gives flags 2, which passes here but fails the bit-8 listener check
        // below.
        if ((15 & dirtyFlags) != 0) {
            Surface surface = null;
            if (appInfoPoliciesDesign != null) {
                surface = appInfoPoliciesDesign.surface;
            }
            // Re-points observable slot 0 at the current surface, or at none, so later surface
            // changes come back through onFieldChange as local field 0.
            updateRegistration(0, surface);
            Insets insets = surface != null ? surface.insets : null;
            int bottomInset;
            if (insets != null) {
                startInset = insets.start;
                topInset = insets.top;
                endInset = insets.end;
                bottomInset = insets.bottom;
            } else {
                startInset = 0;
                bottomInset = 0;
                endInset = 0;
            }
            // Top padding clears both the inset and the toolbar: with insets.top 24 and a
            // toolbar_height of 56 px, content starts 80 px down. Bottom padding adds the scroll
            // padding resource in the same way.
            paddingTop = ((float) topInset) + this.mboundView1.getResources().getDimension(R.dimen.toolbar_height);
            paddingBottom = ((float) bottomInset) + this.mboundView1.getResources().getDimension(R.dimen.scroll_content_padding_bottom);
        } else {
            paddingTop = 0.0f;
            startInset = 0;
            endInset = 0;
            paddingBottom = 0.0f;
        }
        if ((dirtyFlags & 15) != 0) {
            ViewBindingAdapter.setPaddingTop(this.activityBarLayout, topInset);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, startInset);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, endInset);
            ViewBindingAdapter.setPaddingTop(this.mboundView1, paddingTop);
            ViewBindingAdapter.setPaddingBottom(this.mboundView1, paddingBottom);
        }
        // Listeners are attached only on a full refresh, since the callbacks are fixed objects
        // that read mSelf when clicked.
        if ((dirtyFlags & 8) != 0) {
            this.mboundView2.setOnClickListener(this.mCallback35);
            this.mboundView4.setOnClickListener(this.mCallback37);
            this.mboundView5.setOnClickListener(this.mCallback38);
            this.updateCheckRow.setOnClickListener(this.mCallback36);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; bit 8 alone matches both checks in executeBindings, so
            // nothing pending is lost.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the surface, is observed. A change to every property sets bit 1, an insets
        // change sets bit 4 and anything else returns false; true tells the base class a rebind is
        // needed.
        if (localFieldId != 0) {
            return false;
        }
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != BR.insets) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
    }

    @Override
    public final void setSelf(AppInfoPoliciesDesign Self) {
        this.mSelf = Self;
        synchronized (this) {
            // Bit 2 marks the design change; the surface slot is updated during executeBindings,
            // not here.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.self);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.self == variableId) {
            setSelf((com.github.kr328.clash.design.AppInfoPoliciesDesign) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
