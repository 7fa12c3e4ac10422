package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DesignDrivderlineBinding extends ViewDataBinding {

    /**
     * Always 0; nothing shown here reads it.
     */
    public static final int clinitFlag;
    
    static {
        clinitFlag = 0;
    }

    /**
     * The local field count is passed through unchanged; this binding declares no observable
     * fields of its own.
     */
    public DesignDrivderlineBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
