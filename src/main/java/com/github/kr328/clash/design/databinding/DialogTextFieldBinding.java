/*
 * Abstract binding for a text input dialog that holds the input field and its enclosing Material
 * layout, both fixed at construction.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class DialogTextFieldBinding extends ViewDataBinding {
    @NonNull
    public final TextInputEditText textField;

    @NonNull
    public final TextInputLayout textLayout;

    public DialogTextFieldBinding(DataBindingComponent dataBindingComponent, View view, TextInputEditText textInputEditText, TextInputLayout textInputLayout) {
        // Zero observable local fields, so the base class watches no data objects for this layout.
        super(dataBindingComponent, view, 0);
        this.textField = textInputEditText;
        this.textLayout = textInputLayout;
    }
}
