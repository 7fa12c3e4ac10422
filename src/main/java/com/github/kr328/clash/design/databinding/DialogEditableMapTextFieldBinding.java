/*
 * Holds the key and value text fields of a dialog layout that edits a key/value pair; it declares
 * no observable variables.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

public abstract class DialogEditableMapTextFieldBinding
extends ViewDataBinding {
    public final TextInputEditText keyView;
    public final TextInputEditText valueView;

    public DialogEditableMapTextFieldBinding(DataBindingComponent dataBindingComponent, View view, TextInputEditText textInputEditText, TextInputEditText textInputEditText2) {
        // The 0 means no observer slots are reserved, because nothing here is observed.
        super(dataBindingComponent, view, 0);
        this.keyView = textInputEditText;
        this.valueView = textInputEditText2;
    }
}
