/*
 * Binding logic for the profiles screen: it turns the window insets of the bound design's surface
 * into paddings and passes them to the included list, and it routes taps on the update and add
 * icons into that design's request queue. Pending work is kept as bits in mDirtyFlags, which
 * setSelf, invalidateAll and the surface observer set. requestRebind schedules executeBindings,
 * which takes and clears those bits, reapplies only the affected parts and then runs the included
 * list's own bindings.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.ProfilesDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.twinsoft.nodenow.external.R;

public final class DesignProfilesBindingImpl extends DesignProfilesBinding implements OnClickListener.Listener {
    /**
     * Tells mapBindings that slot 5 of the 7 view slots is filled by an included
     * common_recycler_list layout.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views with an id but no binding expression; update_layout is mapped to slot 6 so mapBindings
     * still visits it.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 all surface properties changed, 2 list binding changed, 4 self replaced, 8 surface
     * insets changed, 16 full rebind. The constructor starts it at -1, meaning every bit set, and
     * invalidateAll then resets it to 16.
     */
    public long mDirtyFlags;
    /**
     * Click relays built with source ids 1 and 2, set on the update icon and the add icon
     * respectively; _internalCallbackOnClick tells them apart by that id.
     */
    public final OnClickListener mCallback49;
    public final OnClickListener mCallback50;
    public final CoordinatorLayout mboundView0;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(7);
        sIncludes = includedLayouts;
        int[] includeIndexes = {5};
        includedLayouts.setIncludes(0, new String[]{"common_recycler_list"}, includeIndexes, new int[]{R.layout.common_recycler_list});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.update_layout, 6);
    }

    public DesignProfilesBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root once and returns the 7 views indexed by slot, and the private
        // constructor casts them to their types.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DesignProfilesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Slots: 0 root CoordinatorLayout, 1 activity bar, 2 a RelativeLayout, 3 update icon, 4
        // add icon, 5 included list binding.
        super(bindingComponent, root, (ActivityBarLayout) objects[1], (ImageView) objects[4], (CommonRecyclerListBinding) objects[5], (ImageView) objects[3]);
        this.mDirtyFlags = -1;
        // The binding tags are only needed while mapBindings locates the views, so they are
        // cleared once mapping is done.
        this.activityBarLayout.setTag((Object) null);
        this.addView.setTag((Object) null);
        CommonRecyclerListBinding commonRecyclerListBinding = this.mainList;
        setContainedBinding(commonRecyclerListBinding);
        CoordinatorLayout rootLayout = (CoordinatorLayout) objects[0];
        this.mboundView0 = rootLayout;
        rootLayout.setTag((Object) null);
        ((RelativeLayout) objects[2]).setTag((Object) null);
        this.updateView.setTag((Object) null);
        // Stores this binding on the root view so that it can be looked up from that view later.
        setRootTag(root);
        this.mCallback49 = new OnClickListener(this, 1);
        this.mCallback50 = new OnClickListener(this, 2);
        // Sets bit 16 and requests the first pass, which attaches both click listeners and applies
        // the insets.
        invalidateAll();
    }

    public final void executeBindings() {
        long dirtyFlags;
        int insetsStart = 0;
        int insetsEnd = 0;
        int insetsTop = 0;
        Insets insets = null;
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets new bits for the next pass and is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Design self = this.mSelf;
        // 29 is 1|4|8|16, so any surface, self or full-rebind change qualifies; bit 2 on its own
        // skips the inset work.
        if ((29 & dirtyFlags) != 0) {
            Surface surface = self != null ? self.surface : null;
            // Watches the current surface at local id 0 so that its property changes reach
            // onChangeSurface; a null surface drops the earlier registration.
            updateRegistration(0, surface);
            if (surface != null) {
                insets = surface.insets;
            }
            // With no self, surface or insets, all three paddings stay 0 and the list receives
            // null. For example, insets of top 24, start 0 and end 16 give the activity bar a top
            // padding of 24, and the root a start padding of 0 and an end padding of 16.
            if (insets != null) {
                insetsEnd = insets.end;
                insetsStart = insets.start;
                insetsTop = insets.top;
            }
        }
        if ((dirtyFlags & 29) != 0) {
            ViewBindingAdapter.setPaddingTop(this.activityBarLayout, insetsTop);
            this.mainList.setInsets(insets);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, insetsStart);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, insetsEnd);
        }
        // The relays never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 16) != 0) {
            this.addView.setOnClickListener(this.mCallback50);
            this.updateView.setOnClickListener(this.mCallback49);
        }
        // The included list runs its pending bindings after the parent, so it sees the insets that
        // were just passed to it.
        executeBindingsOn(this.mainList);
    }

    /**
     * Assigns rather than ORs, because a full rebind covers every other bit; the included list is
     * invalidated as well.
     */
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16;
        }
        this.mainList.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if either this binding or the included list has any; the lock is
     * released before the list is asked.
     */
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.mainList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * localFieldId is the slot given to updateRegistration. Returning true tells the base class
     * that a rebind is needed.
     */
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSurface((Surface) object, fieldId);
            case 1:
                return onChangeMainList((CommonRecyclerListBinding) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * A whole-object notification maps to bit 1 and an insets change maps to bit 8; changes to
     * other surface properties are ignored.
     */
    private boolean onChangeSurface(Surface object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != BR.insets) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
    }

    /**
     * Only a whole-object notification from the list marks bit 2.
     */
    private boolean onChangeMainList(CommonRecyclerListBinding object, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    public final void setSelf(ProfilesDesign design) {
        this.mSelf = design;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        // Lets observers of this binding's self property react; requestRebind then schedules
        // executeBindings with bit 4 set.
        notifyPropertyChanged(BR.self);
        super.requestRebind();
    }

    /**
     * Source 1, the update icon, spins that icon and queues an update-all request; source 2, the
     * add icon, queues a create request. When self is null, both taps do nothing.
     */
    public final void _internalCallbackOnClick(int sourceId) {
        ProfilesDesign self = this.mSelf;
        if (sourceId != 1) {
            if (sourceId == 2 && self != null) {
                self.requests.offer(ProfilesDesign.Request.Create.INSTANCE);
            }
        } else if (self != null) {
            // Spin the update icon while all profiles are being refreshed
            self.binding.updateView.startAnimation(self.rotateAnimation);
            self.requests.offer(ProfilesDesign.Request.UpdateAll.INSTANCE);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.self is accepted; any other id returns false so the caller knows the variable
        // was not handled.
        if (BR.self == variableId) {
            setSelf((com.github.kr328.clash.design.ProfilesDesign) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
