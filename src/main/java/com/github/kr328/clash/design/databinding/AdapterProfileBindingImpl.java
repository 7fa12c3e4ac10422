/*
 * Binds one profile row of a list to its views: the setters store a Profile, two click listeners
 * and an ObservableCurrentTime, set a dirty bit for each, and ask for a rebind. executeBindings
 * later reads and clears those bits under the object lock, works out only the values whose inputs
 * changed, and writes them to the views. The current-time object is watched through listener slot
 * 0, so a clock tick recomputes only the elapsed-time text. The constructor clears the layout tags
 * and marks everything dirty, so the first pass fills every view.
 */
package com.github.kr328.clash.design.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.ui.ObservableCurrentTime;
import com.github.kr328.clash.design.util.I18nKt;
import com.github.kr328.clash.service.model.Profile;
import com.twinsoft.nodenow.external.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.NoWhenBranchMatchedException;


public final class AdapterProfileBindingImpl extends AdapterProfileBinding {

    /**
     * Bits: 1 current-time object or its whole state changed, 2 menu, 4 profile, 8 clicked, 16
     * current-time field change, 32 full refresh; higher bits are set only inside executeBindings.
     */
    public long mDirtyFlags;
    public final TextView mboundView2;
    public final TextView mboundView3;
    public final TextView mboundView4;
    public final TextView mboundView5;
    public final TextView mboundView6;
    public final ProgressBar mboundView7;

    public AdapterProfileBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Collects the layout's 10 tagged views into an array by index, which the private
        // constructor casts into fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, (ViewDataBinding.IncludedLayouts) null, (SparseIntArray) null));
    }

    private AdapterProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[8], (RadioButton) bindings[1], (FrameLayout) bindings[9], (RelativeLayout) bindings[0]);
        // All bits are set at first, then invalidateAll narrows this to the full-refresh bit,
        // which every mask in executeBindings includes.
        this.mDirtyFlags = -1L;
        this.elapsedView.setTag(null);
        this.iconView.setTag(null);
        TextView textView = (TextView) bindings[2];
        this.mboundView2 = textView;
        textView.setTag(null);
        TextView textView2 = (TextView) bindings[3];
        this.mboundView3 = textView2;
        textView2.setTag(null);
        TextView textView3 = (TextView) bindings[4];
        this.mboundView4 = textView3;
        textView3.setTag(null);
        TextView textView4 = (TextView) bindings[5];
        this.mboundView5 = textView4;
        textView4.setTag(null);
        TextView textView5 = (TextView) bindings[6];
        this.mboundView6 = textView5;
        textView5.setTag(null);
        ProgressBar progressBar = (ProgressBar) bindings[7];
        this.mboundView7 = progressBar;
        progressBar.setTag(null);
        this.menuView.setTag(null);
        this.rootView.setTag(null);
        // Links the binding to its root view; invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any setter or observable change is still waiting for executeBindings.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the one registered in setCurrentTime; other slots report no change.
                return onChangeCurrentTime((ObservableCurrentTime) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeCurrentTime(ObservableCurrentTime observableCurrentTime, int fieldId) {
        // A whole-object change and field id 56 set different bits, but both fall in mask 0x35, so
        // either one recomputes the elapsed text.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId != 56) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        }
    }

    @Override
    public final void setProfile(Profile profile) {
        this.mProfile = profile;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.profile);
        super.requestRebind();
    }

    @Override
    public final void setClicked(View.OnClickListener clicked) {
        this.mClicked = clicked;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.clicked);
        super.requestRebind();
    }

    @Override
    public final void setCurrentTime(ObservableCurrentTime currentTime) {
        // Moves the slot-0 listener to the new object, so later changes to it reach
        // onChangeCurrentTime.
        updateRegistration(0, currentTime);
        this.mCurrentTime = currentTime;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.currentTime);
        super.requestRebind();
    }

    @Override
    public final void setMenu(View.OnClickListener menu) {
        this.mMenu = menu;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.menu);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so a setter call during binding sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        View.OnClickListener menu = this.mMenu;
        Profile profile = this.mProfile;
        ObservableCurrentTime currentTime = this.mCurrentTime;
        View.OnClickListener clicked = this.mClicked;
        String elapsedText;
        long expire;
        long download;
        boolean pending;
        long total;
        boolean hasExpire;
        boolean hasDownload;
        boolean hasTotal;
        int progressVisibility;
        int expireVisibility;
        String name;
        boolean active;
        int usageVisibility;
        profileValues:
        {
            // 0x35 covers current time (1, 16), profile (4) and full refresh (32); a null profile
            // or time counts as 0.
            if ((dirtyFlags & 0x35L) != 0L) {
                long updatedAt = profile != null ? profile.updatedAt : 0L;
                elapsedText = I18nKt.elapsedIntervalString((currentTime != null ? currentTime.value : 0L) - updatedAt,
                        getRoot().getContext());
                // 0x24 is profile or full refresh; only then are the profile fields and
                // visibilities recomputed.
                long profileDirty = dirtyFlags & 0x24L;
                if (profileDirty != 0L) {
                    if (profile != null) {
                        active = profile.active;
                        expire = profile.expire;
                        name = profile.name;
                        download = profile.download;
                        pending = profile.pending;
                        total = profile.total;
                    } else {
                        pending = false;
                        active = false;
                        name = null;
                        expire = 0L;
                        download = 0L;
                        total = 0L;
                    }
                    if (profileDirty != 0L) {
                        // One of 0x80000 and 0x40000 is always set here, so the type text under
                        // mask 0xc0000 is built on every profile change.
                        if (pending) {
                            dirtyFlags |= 0x80000L;
                        } else {
                            dirtyFlags |= 0x40000L;
                        }
                    }
                    boolean noExpire = expire == 0L;
                    hasExpire = expire > 0L;
                    // Download and total must be at least 2 to count; 0 or 1 hides the usage text
                    // and progress bar.
                    hasDownload = download > 1L;
                    boolean noDownload = download < 2L;
                    hasTotal = total > 1L;
                    boolean noTotal = total < 2L;
                    if ((dirtyFlags & 0x24L) != 0L) {
                        dirtyFlags |= noExpire ? 128L : 64L;
                    }
                    if ((dirtyFlags & 0x24L) != 0L) {
                        if (hasExpire) {
                            // Bit 0x200 later enables formatting of the expire date.
                            dirtyFlags |= 0x200L;
                        } else {
                            dirtyFlags |= 0x100L;
                        }
                    }
                    if ((dirtyFlags & 0x24L) != 0L) {
                        if (hasDownload) {
                            // Bit 0x8000 later enables the used-bytes text.
                            dirtyFlags |= 0x8000L;
                        } else {
                            dirtyFlags |= 0x4000L;
                        }
                    }
                    if ((dirtyFlags & 0x24L) != 0L) {
                        dirtyFlags |= noDownload ? 8192L : 4096L;
                    }
                    if ((dirtyFlags & 0x24L) != 0L) {
                        // A total of at least 2 sets 0x200000 (total text) and 0x20000 (progress);
                        // otherwise it sets 0x100000 and 0x10000.
                        dirtyFlags |= hasTotal ? 2228224L : 1114112L;
                    }
                    if ((dirtyFlags & 0x24L) != 0L) {
                        dirtyFlags |= noTotal ? 2048L : 1024L;
                    }
                    // 8 is View.GONE
                    expireVisibility = noExpire ? 8 : 0;
                    progressVisibility = noTotal ? 8 : 0;
                    usageVisibility = noDownload ? 8 : 0;
                    // Leaves the block early so the resets after it don't clear the profile values
                    // just read.
                    break profileValues;
                }
                // Reached when only time bits are dirty; these defaults are never written to
                // views, because the profile block below is skipped.
                usageVisibility = 0;
                pending = false;
                hasExpire = false;
                progressVisibility = 0;
                expireVisibility = 0;
                active = false;
                hasTotal = false;
                hasDownload = false;
            } else {
                usageVisibility = 0;
                pending = false;
                hasExpire = false;
                progressVisibility = 0;
                expireVisibility = 0;
                active = false;
                hasTotal = false;
                hasDownload = false;
                elapsedText = null;
            }
            // Runs only on the two paths that skipped reading the profile.
            name = null;
            expire = 0L;
            download = 0L;
            total = 0L;
        }
        long clickedDirty = dirtyFlags & 0x28L;
        String expireDate;
        if ((dirtyFlags & 0x200L) != 0L) {
            // Date takes milliseconds since the epoch, and the pattern is applied in the default
            // locale and time zone.
            expireDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expire));
        } else {
            expireDate = null;
        }
        long progressDirty = 0x20000L & dirtyFlags;
        // Total is divided by 1000 so that used / totalScaled gives permille. For example, used
        // 250 with total 1000 gives 250, and used 250 with total 500 gives 500.
        double totalScaled = progressDirty != 0L ? total / 1000.0 : 0.0;
        String typeText;
        String unsavedTypeText;
        if ((dirtyFlags & 0xc0000L) != 0L) {
            Profile.Type type;
            if (profile != null) {
                type = profile.type;
            } else {
                type = null;
            }
            Context context = getRoot().getContext();
            // Ordinals 0, 1 and 2 map to the file, url and external strings; any other ordinal
            // throws NoWhenBranchMatchedException.
            int ordinal = type.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    typeText = context.getString(R.string.external);
                } else {
                    typeText = context.getString(R.string.url);
                }
            } else {
                typeText = context.getString(R.string.file);
            }
            if ((dirtyFlags & 0x80000L) != 0L) {
                // For a pending profile, the type name is placed inside the format_type_unsaved
                // string.
                unsavedTypeText = mboundView3.getResources().getString(R.string.format_type_unsaved, typeText);
            } else {
                unsavedTypeText = null;
            }
        } else {
            typeText = null;
            unsavedTypeText = null;
        }
        String totalText;
        if ((dirtyFlags & 0x200000L) != 0L) {
            totalText = I18nKt.toBytesString(total);
        } else {
            totalText = null;
        }
        String usedText;
        int usedProgress;
        // Either flag, 0x8000 or 0x20000, can need the used sum. For example, download 300, upload
        // 200 and total 1000 give used 500, totalScaled 1.0, and progress 500.
        if ((dirtyFlags & 0x28000L) != 0L) {
            long used = download + (profile != null ? profile.upload : 0L);
            usedText = (0x8000L & dirtyFlags) != 0L
                    ? I18nKt.toBytesString(used) + "/" : null;
            // The division is done in double and truncated to a whole number of permille, so a
            // total under 1000 (at least 2 here) still gives its share.
            usedProgress = progressDirty != 0L ? (int) (used / totalScaled) : 0;
        } else {
            usedProgress = 0;
            usedText = null;
        }
        long profileDirty = dirtyFlags & 0x24L;
        String usageText;
        String expireText;
        int progress;
        String typeLabel;
        String totalLabel;
        if (profileDirty != 0L) {
            // Each label falls back to an empty string when its flag is false, so a view reused
            // for a new profile never keeps an old value.
            usageText = hasDownload ? usedText : "";
            expireText = hasExpire ? expireDate : "";
            progress = hasTotal ? usedProgress : 0;
            typeLabel = pending ? unsavedTypeText : typeText;
            totalLabel = !hasTotal ? "" : totalText;
        } else {
            progress = 0;
            totalLabel = null;
            expireText = null;
            usageText = null;
            typeLabel = null;
        }
        if ((0x35L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(elapsedView, elapsedText);
        }
        if (profileDirty != 0L) {
            CompoundButton iconView = this.iconView;
            // Writes the checked state only when it differs from what the button already shows.
            if (iconView.isChecked() != active) {
                iconView.setChecked(active);
            }
            TextViewBindingAdapter.setText(mboundView2, name);
            TextViewBindingAdapter.setText(mboundView3, typeLabel);
            mboundView4.setVisibility(usageVisibility);
            TextViewBindingAdapter.setText(mboundView4, usageText);
            mboundView5.setVisibility(usageVisibility);
            TextViewBindingAdapter.setText(mboundView5, totalLabel);
            mboundView6.setVisibility(expireVisibility);
            TextViewBindingAdapter.setText(mboundView6, expireText);
            mboundView7.setVisibility(progressVisibility);
            mboundView7.setProgress(progress);
        }
        // 0x22 is menu or full refresh; 0x28 above is clicked or full refresh.
        if ((dirtyFlags & 0x22L) != 0L) {
            menuView.setOnClickListener(menu);
        }
        if (clickedDirty != 0L) {
            rootView.setOnClickListener(clicked);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.profile == variableId) {
            setProfile((com.github.kr328.clash.service.model.Profile) variable);
        }
        else if (BR.clicked == variableId) {
            setClicked((android.view.View.OnClickListener) variable);
        }
        else if (BR.currentTime == variableId) {
            setCurrentTime((com.github.kr328.clash.design.ui.ObservableCurrentTime) variable);
        }
        else if (BR.menu == variableId) {
            setMenu((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
