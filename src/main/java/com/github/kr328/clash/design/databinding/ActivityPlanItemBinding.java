package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Plan row binding; it exposes only the frame layout, not the text views inside it.
 */
public abstract class ActivityPlanItemBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout planitemFrameLayout;

    /**
     * Only the frame is stored, so the child text views have no typed fields.
     */
    public ActivityPlanItemBinding(final DataBindingComponent _bindingComponent, final View _root,
            @NonNull final FrameLayout planitemFrameLayout) {
        super(_bindingComponent, _root, 0);
        this.planitemFrameLayout = planitemFrameLayout;
    }

}
