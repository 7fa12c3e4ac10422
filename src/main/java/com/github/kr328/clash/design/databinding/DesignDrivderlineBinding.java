/*
 * Base binding type for the design_drivderline layout, whose static inflate and bind helpers both
 * use the default DataBindingComponent.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class DesignDrivderlineBinding extends ViewDataBinding {

    public static final int clinitFlag;
    
    static {
        clinitFlag = 0;
    }

    public DesignDrivderlineBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }

    @NonNull
    public static DesignDrivderlineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates R.layout.design_drivderline and returns its binding, attaching it to root only
        // when attachToRoot is true.
        return ViewDataBinding.<DesignDrivderlineBinding>inflateInternal(inflater, R.layout.design_drivderline, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignDrivderlineBinding bind(@NonNull View view) {
        // Binds an already inflated view; the layout id is passed so the binding is created for
        // design_drivderline.
        return (DesignDrivderlineBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_drivderline);
    }
}
