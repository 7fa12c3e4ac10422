/*
 * Binds the settings screen layout to a SettingsDesign. The surface insets pad the activity bar
 * top, the root start and end, and a LinearLayout whose top padding is the toolbar height plus the
 * top inset. Four ActionLabel rows each queue one fixed SettingsDesign.Request when clicked.
 * setSelf and Surface change callbacks set bits in mDirtyFlags under the object's lock and request
 * a rebind. executeBindings snapshots and clears those bits, re-registers the current Surface and
 * reapplies the paddings. It attaches the listeners only when invalidateAll's bit 0x8 is present.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.SettingsDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActionLabel;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import com.twinsoft.nodenow.external.R;

public final class DesignSettingsBindingImpl extends DesignSettingsBinding implements OnClickListener.Listener {

    /**
     * Slots 7 and 8 hold the scroll root and the extra settings container. Slots 0 to 6 hold the
     * views the constructor binds directly.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_root, 7);
        sViewsWithIds.put(R.id.extra_settings, 8);
    }
    /**
     * Root view, padded on start and end by the surface insets.
     */
    public final CoordinatorLayout mboundView0;
    /**
     * Container padded by toolbar height plus top inset at the top, and by the bottom inset.
     */
    public final LinearLayout mboundView1;
    /**
     * The four labels in slots 2 to 5 are the clickable rows; each gets one listener on the first
     * full bind.
     */
    public final ActionLabel mboundView2;
    public final ActionLabel mboundView3;
    public final ActionLabel mboundView4;
    public final ActionLabel mboundView5;
    public final OnClickListener mCallback54;
    public final OnClickListener mCallback52;
    public final OnClickListener mCallback53;
    public final OnClickListener mCallback51;

    public DesignSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 slots, indices 0 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private DesignSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 6 is the activity bar. The scroll root and extra settings in slots 7 and 8 need no
        // tag clearing because they carry no binding.
        super(bindingComponent, root
            , (ActivityBarLayout) bindings[6]
            , (LinearLayout) bindings[8]
            , (ObservableScrollView) bindings[7]
            );
        this.activityBarLayout.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ActionLabel) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ActionLabel) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ActionLabel) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (ActionLabel) bindings[5];
        this.mboundView5.setTag(null);
        // Stores this binding on the root so it can be found from that view later.
        setRootTag(root);
        // Ids 1 to 4 match the cases in _internalCallbackOnClick: 1 AppSettings, 2 NetworkSettings, 3
        // OverrideSettings, 4 MetaFeatureSettings.
        mCallback54 = new OnClickListener(this, 4);
        mCallback52 = new OnClickListener(this, 2);
        mCallback53 = new OnClickListener(this, 3);
        mCallback51 = new OnClickListener(this, 1);
        // The listeners exist now, so the bind pass this schedules can attach them.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Overwrites all bits with 0x8. Each branch of executeBindings tests a mask
                // containing 0x8, so the next pass redoes paddings and listeners.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setSelf(SettingsDesign Self) {
        this.mSelf = Self;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // 48: id of the "self" variable
        notifyPropertyChanged(BR.self);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSurface((Surface) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-Surface change sets 0x1 and an insets change sets 0x4. Any other property returns
     * false and triggers no rebind.
     */
    private boolean onChangeSurface(Surface Surface, int fieldId) {
        // 0: the whole surface changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 33: the insets property changed
        else if (fieldId == BR.insets) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // self is read once into a local so the pass works from one consistent reference.
        Design Self = mSelf;
        int surfaceInsetsStart = 0;
        Insets surfaceInsets = null;
        int surfaceInsetsEnd = 0;
        float mboundView1ToolbarHeight = 0;
        Surface Surface = null;
        int surfaceInsetsTop = 0;
        float mboundView1PaddingTop = 0;
        int surfaceInsetsBottom = 0;

        // Any of the four bits re-reads the whole chain; 0xf does not distinguish which part
        // changed.
        if ((dirtyFlags & 0xfL) != 0) {

                if (Self != null) {
                    // read self.surface
                    Surface = Self.surface;
                }
                // Passing a null surface clears slot 0; passing a new one switches observation to
                // it.
                updateRegistration(0, Surface);

                if (Surface != null) {
                    // read self.surface.insets
                    surfaceInsets = Surface.insets;
                }

                // With any null link the insets stay 0. The toolbar height is still read
                // afterwards, so mboundView1 keeps that much top padding even with no insets.
                if (surfaceInsets != null) {
                    // read self.surface.insets.end
                    surfaceInsetsEnd = surfaceInsets.end;
                    // read self.surface.insets.bottom
                    surfaceInsetsBottom = surfaceInsets.bottom;
                    // read self.surface.insets.start
                    surfaceInsetsStart = surfaceInsets.start;
                    // read self.surface.insets.top
                    surfaceInsetsTop = surfaceInsets.top;
                }

                    // read @dimen/toolbar_height
                    mboundView1ToolbarHeight = mboundView1.getResources().getDimension(R.dimen.toolbar_height);
                    // read (@dimen/toolbar_height) + (self.surface.insets.top)
                    mboundView1PaddingTop = mboundView1ToolbarHeight + ((float) (surfaceInsetsTop));
        }
        // Example: if toolbar_height resolves to 168 px and insets.top is 72, the activity bar
        // gets 72 px of top padding and mboundView1 gets 240 px, which places its rows below the
        // bar.
        if ((dirtyFlags & 0xfL) != 0) {
            ViewBindingAdapter.setPaddingTop(this.activityBarLayout, surfaceInsetsTop);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, surfaceInsetsStart);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, surfaceInsetsEnd);
            ViewBindingAdapter.setPaddingTop(this.mboundView1, mboundView1PaddingTop);
            ViewBindingAdapter.setPaddingBottom(this.mboundView1, surfaceInsetsBottom);
        }
        // Reached only on passes that include invalidateAll's 0x8 bit.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView2.setOnClickListener(mCallback51);
            this.mboundView3.setOnClickListener(mCallback52);
            this.mboundView4.setOnClickListener(mCallback53);
            this.mboundView5.setOnClickListener(mCallback54);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        switch(sourceId) {
            case 3: {
                // self
                Design Self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;

                selfJavaLangObjectNull = (Self) != (null);
                if (selfJavaLangObjectNull) {
                    // Requests go to the design's queue; this class does not wait for or read the
                    // result.
                    Self.requests.offer(SettingsDesign.Request.OverrideSettings);
                }
                break;
            }
            case 1: {
                // self
                Design Self = mSelf;
                // self != null
                boolean selfJavaLangObjectNull = false;

                selfJavaLangObjectNull = (Self) != (null);
                if (selfJavaLangObjectNull) {
                    Self.requests.offer(SettingsDesign.Request.AppSettings);
                }
                break;
            }
            case 4: {
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                Design Self = mSelf;

                selfJavaLangObjectNull = (Self) != (null);
                if (selfJavaLangObjectNull) {
                    Self.requests.offer(SettingsDesign.Request.MetaFeatureSettings);
                }
                break;
            }
            case 2: {
                // self != null
                boolean selfJavaLangObjectNull = false;
                // self
                Design Self = mSelf;

                selfJavaLangObjectNull = (Self) != (null);
                if (selfJavaLangObjectNull) {
                    Self.requests.offer(SettingsDesign.Request.NetworkSettings);
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): self.surface
        flag 1 (0x2L): self
        flag 2 (0x4L): self.surface.insets
        flag 3 (0x8L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts only BR.self and returns false for any other id. A value that is not a
        // SettingsDesign fails the cast.
        boolean variableSet = true;
        if (BR.self == variableId) {
            setSelf((com.github.kr328.clash.design.SettingsDesign) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
