/*
 * Abstract binding for the design_logs layout. It exposes the activity bar, the delete icon and
 * the RecyclerView as final fields and holds the LogsDesign variable in mSelf. Subclasses
 * implement setSelf, and getSelf only returns the field. inflate creates the views from
 * design_logs and bind wraps views that already exist; both go through DataBindingUtil's default
 * component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kr328.clash.design.LogsDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.twinsoft.nodenow.external.R;

/**
 * Base binding of design_logs; the subclass binds the self variable.
 */
public abstract class DesignLogsBinding extends ViewDataBinding {
    @NonNull
    public final ActivityBarLayout activityBarLayout;

    @NonNull
    public final ImageView deleteView;

    @NonNull
    public final RecyclerView recyclerList;

    /**
     * Null until a subclass's setSelf stores a design.
     */
    @Nullable
    public LogsDesign mSelf;

    protected DesignLogsBinding(DataBindingComponent _bindingComponent, View _root, ActivityBarLayout activityBarLayout, ImageView deleteView, RecyclerView recyclerList) {
        // One observable field slot is reserved for the subclass to watch an object.
        super(_bindingComponent, _root, 1);
        this.activityBarLayout = activityBarLayout;
        this.deleteView = deleteView;
        this.recyclerList = recyclerList;
    }

    public abstract void setSelf(@Nullable LogsDesign self);

    @Nullable
    public LogsDesign getSelf() {
        return mSelf;
    }

    @NonNull
    public static DesignLogsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DesignLogsBinding>inflateInternal(inflater, R.layout.design_logs, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignLogsBinding bind(@NonNull View view) {
        // The cast to this type holds only when the view comes from design_logs.
        return (DesignLogsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_logs);
    }
}
