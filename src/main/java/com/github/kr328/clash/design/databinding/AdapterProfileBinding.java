/*
 * Declares the views a profile row exposes and four bound inputs. Setting those inputs is left to
 * a subclass, while the getters just return the stored fields. The super call reserves one
 * observed-variable slot, so a subclass can watch one input for changes. inflate and bind reach
 * the adapter_profile layout through the default binding component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ui.ObservableCurrentTime;
import com.github.kr328.clash.service.model.Profile;
import com.twinsoft.nodenow.external.R;

/**
 * Binding for one profile row; the subclass binds profile, clicked, menu and currentTime.
 */
public abstract class AdapterProfileBinding extends ViewDataBinding {
    @NonNull
    public final TextView elapsedView;

    @NonNull
    public final RadioButton iconView;

    @NonNull
    public final FrameLayout menuView;

    @NonNull
    public final RelativeLayout rootView;

    /**
     * These fields are protected so subclass setters can store into them; each stays null until
     * its setter runs.
     */
    @Nullable
    protected Profile mProfile;

    @Nullable
    protected View.OnClickListener mClicked;

    @Nullable
    protected View.OnClickListener mMenu;

    @Nullable
    protected ObservableCurrentTime mCurrentTime;

    protected AdapterProfileBinding(DataBindingComponent _bindingComponent, View _root,
            TextView elapsedView, RadioButton iconView, FrameLayout menuView, RelativeLayout rootView) {
        // The last argument is how many observed-variable slots the binding keeps.
        super(_bindingComponent, _root, 1);
        this.elapsedView = elapsedView;
        this.iconView = iconView;
        this.menuView = menuView;
        this.rootView = rootView;
    }

    /**
     * A subclass setter stores the value and schedules the rebind. The getters here only read the
     * stored field.
     */
    public abstract void setProfile(@Nullable Profile profile);

    @Nullable
    public Profile getProfile() {
        return mProfile;
    }

    public abstract void setClicked(@Nullable View.OnClickListener clicked);

    @Nullable
    public View.OnClickListener getClicked() {
        return mClicked;
    }

    public abstract void setMenu(@Nullable View.OnClickListener menu);

    @Nullable
    public View.OnClickListener getMenu() {
        return mMenu;
    }

    public abstract void setCurrentTime(@Nullable ObservableCurrentTime currentTime);

    @Nullable
    public ObservableCurrentTime getCurrentTime() {
        return mCurrentTime;
    }

    @NonNull
    public static AdapterProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates adapter_profile and returns its binding; attachToRoot decides whether the new
        // view is added to root.
        return ViewDataBinding.<AdapterProfileBinding>inflateInternal(inflater, R.layout.adapter_profile, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterProfileBinding bind(@NonNull View view) {
        return (AdapterProfileBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_profile);
    }
}
