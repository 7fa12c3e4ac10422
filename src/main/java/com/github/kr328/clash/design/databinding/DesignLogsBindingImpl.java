/*
 * Binds the logs screen layout to the LogsDesign held in mSelf. Insets read from the design's
 * surface become paddings on the bar, the root and the list, and two clicks become requests on the
 * design. Setters and observed changes only set bits in mDirtyFlags under a lock and ask for a
 * rebind. executeBindings later takes and clears those bits and applies only the view updates they
 * select.
 */
package com.github.kr328.clash.design.databinding;

import android.widget.RelativeLayout;

import androidx.databinding.adapters.ViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.twinsoft.nodenow.external.R;


public final class DesignLogsBindingImpl extends DesignLogsBinding implements OnClickListener.Listener {

    @androidx.annotation.Nullable
    public final OnClickListener mCallback43;
    @androidx.annotation.Nullable
    public final OnClickListener mCallback42;
    // views
    @androidx.annotation.NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @androidx.annotation.NonNull
    public final com.github.kr328.clash.design.view.ActionLabel mboundView4;
    @androidx.annotation.NonNull
    public final android.widget.TextView mboundView5;

    public DesignLogsBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        // The 7 is the number of view slots read from the layout. Slots 1, 3 and 6 go to the
        // superclass fields, and slots 0, 2, 4 and 5 are handled here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, null));
    }
    private DesignLogsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root
            , (com.github.kr328.clash.design.view.ActivityBarLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            );
        // The layout's binding tags are only needed for mapBindings to find these views, so each
        // is cleared once its view is captured.
        this.activityBarLayout.setTag(null);
        this.deleteView.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        ((RelativeLayout) bindings[2]).setTag(null);
        this.mboundView4 = (com.github.kr328.clash.design.view.ActionLabel) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.recyclerList.setTag(null);
        setRootTag(root);
        // listeners
        mCallback43 = new OnClickListener(this, 2);
        mCallback42 = new OnClickListener(this, 1);
        // Sets only the one-time flag 0x8. Because executeBindings tests the 0xf mask for the
        // paddings, the first pass still applies the inset paddings as well as the listeners.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Only the self variable is accepted; any other id changes nothing and returns false.
        if (BR.self == variableId) {
            setSelf((com.github.kr328.clash.design.LogsDesign) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setSelf(@androidx.annotation.Nullable com.github.kr328.clash.design.LogsDesign Self) {
        // Sets only bit 0x2. The pass that follows rereads self.surface, so a new design brings
        // its own insets.
        this.mSelf = Self;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.self);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the Surface registered in executeBindings, and no other slot is used.
            case 0 :
                return onChangeSurface((com.github.kr328.clash.design.ui.Surface) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSurface(com.github.kr328.clash.design.ui.Surface Surface, int fieldId) {
        // A whole-object change sets 0x1 and an insets change sets 0x4. Both fall inside the 0xf
        // mask, so either one reapplies all four paddings.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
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
        // Copying and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits for a later pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsTop = 0;
        int androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsBottom = 0;
        com.github.kr328.clash.design.LogsDesign self = mSelf;
        int androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsStart = 0;
        int androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsEnd = 0;
        com.github.kr328.clash.design.ui.Insets surfaceDesignInsets = null;
        com.github.kr328.clash.design.ui.Surface surfaceDesign = null;

        if ((dirtyFlags & 0xfL) != 0) {



                if (self != null) {
                    // read self.surface
                    surfaceDesign = self.surface;
                }
                // Registering on every pass moves observation to the current surface, including
                // null, so a replaced design's old surface no longer marks these views dirty.
                updateRegistration(0, surfaceDesign);


                if (surfaceDesign != null) {
                    // read self.surface.insets
                    surfaceDesignInsets = surfaceDesign.insets;
                }


                // If the design, surface or insets is null, all four values stay 0, and the
                // paddings are set to 0 rather than left as they were.
                if (surfaceDesignInsets != null) {
                    // read self.surface.insets.end
                    androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsEnd = surfaceDesignInsets.end;
                    // read self.surface.insets.bottom
                    androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsBottom = surfaceDesignInsets.bottom;
                    // read self.surface.insets.start
                    androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsStart = surfaceDesignInsets.start;
                    // read self.surface.insets.top
                    androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsTop = surfaceDesignInsets.top;
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // Top goes to the bar, start and end to the root, and bottom to the list. For example,
            // insets with top 24 and bottom 48 give the bar a top padding of 24 and the list a
            // bottom padding of 48.
            ViewBindingAdapter.setPaddingTop(this.activityBarLayout, androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsTop);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsStart);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsEnd);
            ViewBindingAdapter.setPaddingBottom(this.recyclerList, androidxDatabindingViewDataBindingSafeUnboxSurfaceDesignGetInsetsBottom);
        }
        // Flag 0x8 is set only by invalidateAll, so the listeners and the fixed text padding are
        // applied on the first pass and after each full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {

            this.deleteView.setOnClickListener(mCallback42);
            this.mboundView4.setOnClickListener(mCallback43);
            // For example, a component size of 40 px and a margin of 16 px give a start padding of
            // 40 + 16 × 2 = 72 px.
            ViewBindingAdapter.setPaddingStart(this.mboundView5, this.mboundView5.getResources().getDimension(R.dimen.item_header_component_size) + this.mboundView5.getResources().getDimension(R.dimen.item_header_margin) * 2.0f);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        // self != null
        boolean selfJavaLangObjectNull = false;
        // self
        com.github.kr328.clash.design.LogsDesign self = mSelf;


        // Clicks that arrive while no design is set do nothing.
        selfJavaLangObjectNull = (self) != (null);
        if (selfJavaLangObjectNull) {

            switch(sourceId) {
                // Id 2 comes from mCallback43 on mboundView4 and requests StartLogcat. Id 1 comes
                // from mCallback42 on deleteView and requests DeleteAll.
                case 2: {

                    self.request(com.github.kr328.clash.design.LogsDesign.Request.StartLogcat.INSTANCE);
                    break;
                }
                case 1: {

                    self.request(com.github.kr328.clash.design.LogsDesign.Request.DeleteAll.INSTANCE);
                    break;
                }
            }
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x8 before
     * any pass runs.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): self.surface
        flag 1 (0x2L): self
        flag 2 (0x4L): self.surface.insets
        flag 3 (0x8L): null
    flag mapping end*/
}
