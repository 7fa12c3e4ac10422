/*
 * Binds a settings layout to an OverrideSettingsDesign. The layout's bar, content area and root
 * take padding from the design's surface insets, and the clear view sends ResetOverride to the
 * design when clicked. setSelf and Surface change callbacks mark bits in mDirtyFlags and request a
 * rebind. executeBindings swaps those bits for 0 under the lock before it recomputes padding, so
 * changes that arrive before the pass are merged into it. The click listener is wired only during
 * the full pass that starts from the constructor's invalidateAll.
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
import com.github.kr328.clash.design.OverrideSettingsDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import com.twinsoft.nodenow.external.R;

public final class DesignSettingsOverideBindingImpl
extends DesignSettingsOverideBinding
implements OnClickListener.Listener {
    /**
     * Looks up scroll_root by id into slot 5 of the mapped array; slots 0 to 4 are filled from
     * views tagged for binding.
     */
    public static final SparseIntArray sViewsWithIds;
    public final OnClickListener mCallback39;
    /**
     * Bit 1 means the Surface changed as a whole, bit 2 means self was replaced, bit 4 means the
     * insets changed and bit 8 means a full rebind. The value begins at all ones until
     * invalidateAll sets it to 8.
     */
    public long mDirtyFlags = -1L;
    public final CoordinatorLayout mboundView0;

    static {
        SparseIntArray sparseIntArray;
        sViewsWithIds = sparseIntArray = new SparseIntArray();
        sparseIntArray.put(R.id.scroll_root, 5);
    }

    public DesignSettingsOverideBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, null, sViewsWithIds));
    }

    private DesignSettingsOverideBindingImpl(DataBindingComponent component, View view, Object[] objectArray) {
        // The casts follow the mapped slots: 0 is the root, 1 to 4 are tagged views and 5 is the
        // scroll view found by id.
        super(component, view, (ActivityBarLayout)objectArray[2], (ImageView)objectArray[4], (FrameLayout)objectArray[1], (ObservableScrollView)objectArray[5]);
        // Tags served only to locate the views during mapping, so they are removed afterwards.
        this.activityBarLayout.setTag(null);
        this.clearView.setTag(null);
        this.content.setTag(null);
        this.mboundView0 = (CoordinatorLayout)objectArray[0];
        this.mboundView0.setTag(null);
        ((RelativeLayout)objectArray[3]).setTag(null);
        this.setRootTag(view);
        // Single click callback with id 1; _internalCallbackOnClick ignores the id because no
        // other callback exists.
        this.mCallback39 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int n) {
        // Clicks made while no design is set have no effect.
        Design design = this.mSelf;
        if (design != null) {
            OverrideSettingsDesign.Request request = OverrideSettingsDesign.Request.ResetOverride;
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
        // A set bit among the low four means padding must be recomputed; the listener depends on
        // bit 8 alone.
        long changed = dirtyFlags & 0xfL;
        int top = 0;
        int start = 0;
        int bottom = 0;
        int end = 0;
        float contentTop = 0.0f;
        if (changed != 0L) {
            Surface surface = design != null ? design.surface : null;
            // Points observer slot 0 at whichever surface self now holds, dropping any previous
            // surface; a null surface leaves no observer.
            this.updateRegistration(0, surface);
            Insets insets = surface != null ? surface.insets : null;
            // Missing surface or insets leaves every inset padding at 0, while content still keeps
            // the toolbar height on top.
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
            // The bar uses the raw top inset, but content adds the toolbar height; for example, a
            // 168 px toolbar with a top inset of 72 gives 240 px.
            ViewBindingAdapter.setPaddingTop(this.activityBarLayout, top);
            ViewBindingAdapter.setPaddingTop(this.content, contentTop);
            ViewBindingAdapter.setPaddingBottom(this.content, bottom);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, start);
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, end);
        }
        // mCallback39 is final, so it only needs attaching on a full rebind.
        if ((dirtyFlags & 8L) != 0L) {
            this.clearView.setOnClickListener(this.mCallback39);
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
        // Only slot 0, the Surface, is ever registered.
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
        // Surface properties other than insets leave the layout unchanged, so false is returned
        // and no rebind follows.
        if (fieldId != BR.insets) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        return true;
    }

    @Override
    public final void setSelf(OverrideSettingsDesign object) {
        // Marks bit 2 only; the surface observer is moved during the following executeBindings.
        this.mSelf = object;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(BR.self);
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.self is the single accepted variable; any other id yields false.
        boolean variableSet = true;
        if (BR.self == variableId) {
            setSelf((com.github.kr328.clash.design.OverrideSettingsDesign) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
