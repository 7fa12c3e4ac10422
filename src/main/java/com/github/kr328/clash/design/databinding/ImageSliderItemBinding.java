/*
 * Abstract image slider item binding without view fields; its constructor only forwards to the
 * base class.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ImageSliderItemBinding extends ViewDataBinding {
    public ImageSliderItemBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
