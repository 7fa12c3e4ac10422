/*
 * Binds a LogMessage into three text views using a two-bit dirty mask: 0x1 marks a new message and
 * 0x2 a full rebind. setMessage stores the message and requests a rebind. executeBindings swaps
 * the mask for zero under the lock and, if either bit is set, rewrites all three texts together.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.github.kr328.clash.core.model.LogMessage;

import java.text.DateFormat;
import java.util.Date;
import com.github.kr328.clash.design.BR;

/**
 * Binds one log row: its time, its level and its text.
 */
public final class AdapterLogMessageBindingImpl extends AdapterLogMessageBinding {
    public long mDirtyFlags;
    public final LinearLayout mboundView0;
    public final TextView mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView3;

    public AdapterLogMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The layout has 4 tagged views: the root row, then the three text views at indices 1 to
        // 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, (ViewDataBinding.IncludedLayouts) null, (SparseIntArray) null));
    }

    private AdapterLogMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Starts with every bit set; invalidateAll at the end of the constructor narrows it to
        // 0x2, which still triggers the first full bind.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while any bit is set, that is, between a setter or invalidateAll and the next
        // executeBindings.
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.message == variableId) {
            setMessage((LogMessage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setMessage(LogMessage message) {
        this.mMessage = message;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The message is not observed, so field changes never mark the row dirty.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Reading and clearing the mask in one locked step means a setter that runs meanwhile
            // sets a fresh bit for the next pass, and that bit is not lost.
            this.mDirtyFlags = 0L;
        }
        LogMessage message = this.mMessage;
        if ((dirtyFlags & 0x3L) != 0L) {
            String time = null;
            String level = null;
            String text = null;
            if (message != null) {
                // Device locale and time zone; the time is in epoch milliseconds.
                time = DateFormat.getDateTimeInstance().format(new Date(message.getTime()));
                // The level is shown as its enum constant name.
                level = message.getLevel().name();
                text = message.getMessage();
            }
            // With a null message all three texts are set to null, so a recycled row shows nothing
            // old.
            TextViewBindingAdapter.setText(this.mboundView1, time);
            TextViewBindingAdapter.setText(this.mboundView2, level);
            TextViewBindingAdapter.setText(this.mboundView3, text);
        }
    }
}
