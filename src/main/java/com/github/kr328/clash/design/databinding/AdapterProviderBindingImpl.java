/*
 * Maps each input to a dirty bit: 0x1 currentTime, 0x2 state as a whole, 0x4 provider, 0x8 the
 * update listener, 0x10 the state's updating field and 0x20 a full rebind. currentTime and state
 * are also registered in observed slots 0 and 1, so their change notifications reach onFieldChange
 * and set bits with no setter call. executeBindings reads the mask once, clears it, and updates
 * each group of views only when its mask intersects, so a ticking clock rewrites just the elapsed
 * text.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.github.kr328.clash.core.model.Provider;
import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.model.ProviderState;
import com.github.kr328.clash.design.ui.ObservableCurrentTime;
import com.github.kr328.clash.design.util.I18nKt;

/**
 * Binds one provider row: name, type, time since the last update, and the update button that a
 * spinner replaces while an update runs. Only HTTP providers can be updated.
 */
public final class AdapterProviderBindingImpl extends AdapterProviderBinding {
    public long mDirtyFlags;
    public final LinearLayout mboundView0;
    public final TextView mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView3;
    public final ImageView mboundView4;
    public final ProgressBar mboundView5;

    public AdapterProviderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There are 6 tagged views, indexed 0 to 5: the root, name, type, elapsed time, update
        // icon and progress bar.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, (ViewDataBinding.IncludedLayouts) null, (SparseIntArray) null));
    }

    private AdapterProviderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        // Starts with every bit set; invalidateAll at the end of the constructor narrows it to
        // 0x20.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (ProgressBar) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 0x20 is part of every mask tested in executeBindings.
            this.mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.provider == variableId) {
            setProvider((Provider) variable);
        } else if (BR.state == variableId) {
            setState((ProviderState) variable);
        } else if (BR.update == variableId) {
            setUpdate((View.OnClickListener) variable);
        } else if (BR.currentTime == variableId) {
            setCurrentTime((ObservableCurrentTime) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setCurrentTime(ObservableCurrentTime currentTime) {
        // updateRegistration moves observation from the old currentTime to the new one in slot 0,
        // so only the current object's changes mark 0x1.
        updateRegistration(0, currentTime);
        this.mCurrentTime = currentTime;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.currentTime);
        super.requestRebind();
    }

    @Override
    public final void setState(ProviderState state) {
        // Slot 1 follows state the same way; swapping state unregisters the old object.
        updateRegistration(1, state);
        this.mState = state;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    @Override
    public final void setProvider(Provider provider) {
        // The provider is not observed, so changes inside it show only after setProvider is called
        // again.
        this.mProvider = provider;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.provider);
        super.requestRebind();
    }

    @Override
    public final void setUpdate(View.OnClickListener update) {
        this.mUpdate = update;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.update);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number tells which observed object changed, and returning true tells the
        // binding to schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeCurrentTime((ObservableCurrentTime) object, fieldId);
            case 1:
                return onChangeState((ProviderState) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeCurrentTime(ObservableCurrentTime currentTime, int fieldId) {
        // Only a whole-object change of the clock counts; any specific field id is ignored.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        return true;
    }

    /**
     * Field 0 is a whole-object change (a new updatedAt) and field 54 is updating.
     */
    private boolean onChangeState(ProviderState state, int fieldId) {
        // A whole-object change sets 0x2, which reaches both the elapsed text (0x23) and the
        // visibility group (0x36).
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.updating) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing inside the lock lets a notification that arrives during the pass set a
            // fresh bit for the next pass.
            this.mDirtyFlags = 0L;
        }
        Provider provider = this.mProvider;
        ProviderState state = this.mState;
        ObservableCurrentTime currentTime = this.mCurrentTime;
        View.OnClickListener update = this.mUpdate;

        if ((dirtyFlags & 0x23L) != 0L) {
            // A missing state or clock counts as 0. For example, a now of 5000 and an updatedAt of
            // 2000 pass 3000 to elapsedIntervalString, and with a null state the whole now value
            // is passed.
            long updatedAt = state != null ? state.getUpdatedAt() : 0L;
            long now = currentTime != null ? currentTime.value : 0L;
            TextViewBindingAdapter.setText(this.mboundView3,
                    I18nKt.elapsedIntervalString(now - updatedAt, getRoot().getContext()));
        }
        if ((dirtyFlags & 0x24L) != 0L) {
            String name = null;
            String type = null;
            if (provider != null) {
                name = provider.getName();
                // The type line joins the provider type and the vehicle type enum names with " /
                // ".
                type = provider.getType().name() + " / " + provider.getVehicleType().name();
            }
            TextViewBindingAdapter.setText(this.mboundView1, name);
            TextViewBindingAdapter.setText(this.mboundView2, type);
        }
        if ((dirtyFlags & 0x36L) != 0L) {
            // An HTTP provider that is not updating shows the icon and hides the spinner. While
            // updating, only the spinner shows. A non-HTTP provider that is not updating shows
            // neither.
            boolean updatable = provider != null && provider.getVehicleType() == Provider.VehicleType.HTTP;
            boolean updating = state != null && state.getUpdating();
            this.mboundView4.setVisibility(updatable && !updating ? View.VISIBLE : View.GONE);
            this.mboundView5.setVisibility(updating ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x28L) != 0L) {
            // Mask 0x28 rebinds the listener when a new update listener is set or on a full
            // rebind; a null listener clears the click handler.
            this.mboundView4.setOnClickListener(update);
        }
    }
}
