/*
 * Holds a dialog layout's linear progress indicator and text view; the layout declares no
 * observable variables.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public abstract class DialogFetchStatusBinding
extends ViewDataBinding {
    public final LinearProgressIndicator progressIndicator;
    public final TextView text;

    public DialogFetchStatusBinding(DataBindingComponent dataBindingComponent, View view, LinearProgressIndicator linearProgressIndicator, TextView textView) {
        // Passes 0 observer slots, because nothing in this binding is observed.
        super(dataBindingComponent, view, 0);
        this.progressIndicator = linearProgressIndicator;
        this.text = textView;
    }
}
