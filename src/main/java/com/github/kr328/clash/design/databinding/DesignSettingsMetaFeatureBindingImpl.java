/*
 * Binds a settings layout to a MetaFeatureSettingsDesign. The design's surface insets become
 * padding on the bar, on the content area and on the root, and a click on the clear view sends a
 * ResetOverride request to the design. setSelf and changes reported by the observed Surface set
 * bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits
 * under the object lock, then reapplies the padding. The click listener is attached only on the
 * full pass that the constructor's invalidateAll triggers.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.MetaFeatureSettingsDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import com.twinsoft.nodenow.external.R;

public final class DesignSettingsMetaFeatureBindingImpl
extends DesignSettingsMetaFeatureBinding
implements OnClickListener.Listener {
    /**
     * Maps the scroll_root view id to slot 5 of the mapped view array; views tagged for binding
     * fill slots 0 to 4.
     */
    public static final SparseIntArray sViewsWithIds;
    public final OnClickListener mCallback29;
    /**
     * Bits: 1 means the Surface reported all of its state changed, 2 means self was set, 4 means
     * the Surface insets changed and 8 means a full rebind. Every bit starts set, until the
     * constructor's invalidateAll narrows the value to 8.
     */
    public long mDirtyFlags = -1L;
    public final CoordinatorLayout mboundView0;

    static {
        SparseIntArray sparseIntArray;
        sViewsWithIds = sparseIntArray = new SparseIntArray();
        sparseIntArray.put(R.id.scroll_root, 5);
    }

    public DesignSettingsMetaFeatureBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, null, sViewsWithIds));
    }

    private DesignSettingsMetaFeatureBindingImpl(DataBindingComponent component, View view, Object[] objectArray) {
        // Slot 0 is the root CoordinatorLayout, slots 1 to 4 hold tagged views and slot 5 holds
        // the scroll view found by id; the casts here must match those slots.
        super(component, view, (ActivityBarLayout)objectArray[2], (ImageView)objectArray[4], (FrameLayout)objectArray[1], (ObservableScrollView)objectArray[5]);
        // Binding tags are needed only while mapBindings locates the views, so each is cleared
        // once it is mapped.
        this.activityBarLayout.setTag(null);
        this.clearView.setTag(null);
        this.content.setTag(null);
        this.mboundView0 = (CoordinatorLayout)objectArray[0];
        this.mboundView0.setTag(null);
        ((RelativeLayout)objectArray[3]).setTag(null);
        this.setRootTag(view);
        // The id 1 comes back as the argument of _internalCallbackOnClick; this binding has a
        // single callback, so that argument is never checked.
        this.mCallback29 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int n) {
        // A click that arrives before any design is bound is dropped.
        Design design = this.mSelf;
        if (design != null) {
            MetaFeatureSettingsDesign.Request request = MetaFeatureSettingsDesign.Request.ResetOverride;
            design.requests.offer(request);
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Design design = this.mSelf;
        // Any of the four bits forces the padding to be recomputed; only bit 8 also attaches the
        // listener.
        long changed = dirtyFlags & 0xfL;
        int top = 0;
        int start = 0;
        int bottom = 0;
        int end = 0;
        float contentTop = 0.0f;
        if (changed != 0L) {
            Surface surface = design != null ? design.surface : null;
            // Re-registers slot 0 on the current surface, so setting a new self moves the observer
            // onto its surface, and a null surface removes the observer.
            this.updateRegistration(0, surface);
            Insets insets = surface != null ? surface.insets : null;
            // With no surface or no insets, every inset padding stays 0, but content still gets
            // the toolbar height as its top padding.
            if (insets != null) {
                end = insets.end;
                bottom = insets.bottom;
                start = insets.start;
                top = insets.top;
            }
            // content starts below the toolbar, so its top padding adds the toolbar height to the inset
            contentTop = this.content.getResources().getDimension(R.dimen.toolbar_height) + (float)top;
        }
        if (changed != 0L) {
            // The bar takes the top inset unchanged while content sits lower; for example, a
            // toolbar height that resolves to 168 px with a top inset of 72 gives content a top
            // padding of 240 px.
            ViewBindingAdapter.setPaddingTop(this.activityBarLayout, top);
            ViewBindingAdapter.setPaddingTop(this.content, contentTop);
            ViewBindingAdapter.setPaddingBottom(this.content, bottom);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, start);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, end);
        }
        // mCallback29 never changes, so it is set once on a full rebind and left alone on
        // inset-only passes.
        if ((dirtyFlags & 8L) != 0L) {
            this.clearView.setOnClickListener(this.mCallback29);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            boolean bl = this.mDirtyFlags != 0L;
            return bl;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable: the Surface taken from self.
        if (localFieldId != 0) {
            return false;
        }
        Surface surface = (Surface)object;
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        // Other Surface properties do not affect this layout, so returning false means no rebind
        // is requested.
        if (fieldId != BR.insets) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        return true;
    }

    @Override
    public final void setSelf(MetaFeatureSettingsDesign object) {
        // Only bit 2 is marked here; the next executeBindings registers for changes on the new
        // design's surface.
        this.mSelf = object;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(BR.self);
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.self == variableId) {
            setSelf((com.github.kr328.clash.design.MetaFeatureSettingsDesign) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
