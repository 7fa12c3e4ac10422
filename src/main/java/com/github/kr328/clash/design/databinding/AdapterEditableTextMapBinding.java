package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Row binding for one entry of an editable map: key, value and a delete button.
 */
public abstract class AdapterEditableTextMapBinding extends ViewDataBinding {

    @NonNull
    public final ImageView deleteView;

    @NonNull
    public final TextView keyView;

    @NonNull
    public final TextView valueView;

    /**
     * The 0 means no observable fields are watched; the key and value are set from code.
     */
    public AdapterEditableTextMapBinding(DataBindingComponent dataBindingComponent, View view, ImageView deleteView, TextView keyView, TextView valueView) {
        super(dataBindingComponent, view, 0);
        this.deleteView = deleteView;
        this.keyView = keyView;
        this.valueView = valueView;
    }
}
