/*
 * Abstract binding for the adapter_editable_text_list row, giving direct access to its delete icon
 * and its text view. It declares no variables, so it carries no data of its own. inflate builds
 * the row from its layout resource with the default component, and bind wraps an already inflated
 * row.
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

public abstract class AdapterEditableTextListBinding extends ViewDataBinding {

    @NonNull
    public final ImageView deleteView;

    @NonNull
    public final TextView textView;

    /**
     * Zero is passed to super because the layout has no observable fields to watch.
     */
    public AdapterEditableTextListBinding(DataBindingComponent dataBindingComponent, View view, ImageView deleteView, TextView textView) {
        super(dataBindingComponent, view, 0);
        this.deleteView = deleteView;
        this.textView = textView;
    }

    @NonNull
    public static AdapterEditableTextListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AdapterEditableTextListBinding>inflateInternal(inflater, R.layout.adapter_editable_text_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterEditableTextListBinding bind(@NonNull View view) {
        return (AdapterEditableTextListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_editable_text_list);
    }
}
