/*
 * Abstract binding for adapter_editable_text_map, a row with a key text, a value text and a delete
 * icon, none of them bound to variables. inflate builds the row from
 * R.layout.adapter_editable_text_map through the default binding component, and bind attaches to
 * an existing row view.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class AdapterEditableTextMapBinding extends ViewDataBinding {

    @NonNull
    public final ImageView deleteView;

    @NonNull
    public final TextView keyView;

    @NonNull
    public final TextView valueView;

    /**
     * Callers must pass the views in this order: delete, then key, then value. Zero observable
     * fields are reserved.
     */
    public AdapterEditableTextMapBinding(DataBindingComponent dataBindingComponent, View view, ImageView deleteView, TextView keyView, TextView valueView) {
        super(dataBindingComponent, view, 0);
        this.deleteView = deleteView;
        this.keyView = keyView;
        this.valueView = valueView;
    }

    @NonNull
    public static AdapterEditableTextMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AdapterEditableTextMapBinding>inflateInternal(inflater, R.layout.adapter_editable_text_map, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterEditableTextMapBinding bind(@NonNull View view) {
        return (AdapterEditableTextMapBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_editable_text_map);
    }
}
