/*
 * Binds the order-confirmation screen. Seven nullable strings fill the order and product text
 * views, and a SubmitOrderViewDesign self supplies insets for side padding. Each setter sets its
 * own bit in mDirtyFlags and requests a rebind. executeBindings then refreshes only the views
 * whose masks match the pending bits, plus padding when self or its Surface changed. The single
 * confirm-button callback either completes a zero-amount order or shows a shared loading dialog
 * and starts self.request() on the IO dispatcher.
 */
package com.github.kr328.clash.design.databinding

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.databinding.adapters.ViewBindingAdapter

import com.github.kr328.clash.design.BR
import com.github.kr328.clash.design.SubmitOrderViewDesign
import com.github.kr328.clash.design.request
import com.github.kr328.clash.design.showZeroAmountComplete
import com.github.kr328.clash.design.generated.callback.OnClickListener
import com.github.kr328.clash.design.ui.Insets
import com.github.kr328.clash.design.ui.Surface
import com.github.kr328.clash.utity.LoadingDialog
import com.twinsoft.nodenow.external.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivitySubmitorderBindingImpl : ActivitySubmitorderBinding, OnClickListener.Listener {
    companion object {
        @JvmField
        val sViewsWithIds: SparseIntArray = SparseIntArray()

        /**
         * Untagged views fill slots 10 to 18 of the 19-slot array. Slots 0 to 9 are the root and
         * the tagged views passed to the super constructor.
         */
        init {
            sViewsWithIds.put(R.id.scroll_root, 10)
            sViewsWithIds.put(R.id.order_details_title, 11)
            sViewsWithIds.put(R.id.order_details_status, 12)
            sViewsWithIds.put(R.id.payment_method_title, 13)
            sViewsWithIds.put(R.id.payment_method_scroll, 14)
            sViewsWithIds.put(R.id.container, 15)
            sViewsWithIds.put(R.id.previous_plan_deduction_row, 16)
            sViewsWithIds.put(R.id.previous_plan_deduction_value, 17)
            sViewsWithIds.put(R.id.zero_payment_hint, 18)
        }
    }

    /**
     * The only click callback here, with source id 1. It is attached to confirmPaymentButton.
     */
    val mCallback57: OnClickListener

    // views
    val mboundView0: CoordinatorLayout
    // runtime
    var mDirtyFlags: Long = -1
    
    /**
     * mapBindings fills 19 slots from the root, using tags for slots 0 to 9 and sViewsWithIds for
     * the rest.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, sViewsWithIds))
    
    private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>) : super(bindingComponent, root
            , bindings[9] as com.github.kr328.clash.design.view.ActivityBarLayout
            , bindings[8] as android.widget.Button
            , bindings[15] as android.widget.LinearLayout
            , bindings[12] as android.widget.TextView
            , bindings[4] as android.widget.TextView
            , bindings[5] as android.widget.TextView
            , bindings[6] as android.widget.TextView
            , bindings[7] as android.widget.TextView
            , bindings[14] as android.widget.HorizontalScrollView
            , bindings[13] as android.widget.TextView
            , bindings[16] as android.widget.LinearLayout
            , bindings[17] as android.widget.TextView
            , bindings[1] as android.widget.TextView
            , bindings[3] as android.widget.TextView
            , bindings[2] as android.widget.TextView
            , bindings[18] as android.widget.TextView
            ) {
        // Binding tags on the captured views are cleared once mapBindings has found them.
        this.activityBarLayout.setTag(null)
        this.confirmPaymentButton.setTag(null)
        this.mboundView0 = bindings[0] as CoordinatorLayout
        this.mboundView0.setTag(null)
        this.orderNumber.setTag(null)
        this.orderTime.setTag(null)
        this.orderTotal1.setTag(null)
        this.orderTotal2.setTag(null)
        this.productName.setTag(null)
        this.productQuantity.setTag(null)
        this.productType.setTag(null)
        setRootTag(root)
        // listeners
        mCallback57 = OnClickListener(this, 1)
        // Runs after mCallback57 exists, because the first pass attaches it.
        invalidateAll()
    }

    /**
     * 0x4000 is part of every mask in executeBindings. A full invalidation therefore sets padding,
     * the listener and all seven texts.
     */
    override fun invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L
        }
        requestRebind()
    }

    /**
     * Starts true because mDirtyFlags begins at -1.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * Each setter stores its value, ORs its own bit, notifies and requests a rebind. The bits are
     * plantransfer 0x2, finalAmount 0x4, plantype 0x8, tradeno 0x20, planname 0x40, self 0x80,
     * baseAmount 0x100 and timer 0x400.
     */
    override fun setConfigorderPlantransfer(ConfigorderPlantransfer: String?) {
        this.mConfigorderPlantransfer = ConfigorderPlantransfer
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(BR.configorderPlantransfer)
        super.requestRebind()
    }
    override fun setConfigorderFinalAmount(ConfigorderFinalAmount: String?) {
        this.mConfigorderFinalAmount = ConfigorderFinalAmount
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x4L
        }
        notifyPropertyChanged(BR.configorderFinalAmount)
        super.requestRebind()
    }
    override fun setConfigorderPlantype(ConfigorderPlantype: String?) {
        this.mConfigorderPlantype = ConfigorderPlantype
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x8L
        }
        notifyPropertyChanged(BR.configorderPlantype)
        super.requestRebind()
    }
    override fun setConfigorderTradeno(ConfigorderTradeno: String?) {
        this.mConfigorderTradeno = ConfigorderTradeno
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x20L
        }
        notifyPropertyChanged(BR.configorderTradeno)
        super.requestRebind()
    }
    override fun setConfigorderPlanname(ConfigorderPlanname: String?) {
        this.mConfigorderPlanname = ConfigorderPlanname
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x40L
        }
        notifyPropertyChanged(BR.configorderPlanname)
        super.requestRebind()
    }
    /**
     * Bit 0x80 is in the padding mask 0x6081, so a new self re-reads its surface and insets.
     */
    override fun setSelf(Self: SubmitOrderViewDesign?) {
        this.mSelf = Self
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x80L
        }
        notifyPropertyChanged(BR.self)
        super.requestRebind()
    }
    override fun setConfigorderBaseAmount(ConfigorderBaseAmount: String?) {
        this.mConfigorderBaseAmount = ConfigorderBaseAmount
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x100L
        }
        notifyPropertyChanged(BR.configorderBaseAmount)
        super.requestRebind()
    }
    override fun setConfigorderTimer(ConfigorderTimer: String?) {
        this.mConfigorderTimer = ConfigorderTimer
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x400L
        }
        notifyPropertyChanged(BR.configorderTimer)
        super.requestRebind()
    }

    /**
     * Dispatches on the BR id to the typed setter. An unknown id returns false and stores nothing.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (BR.configorderBaseAmount == variableId) {
            setConfigorderBaseAmount(variable as String?)
        }
        else if (BR.configorderFinalAmount == variableId) {
            setConfigorderFinalAmount(variable as String?)
        }
        else if (BR.configorderPlanname == variableId) {
            setConfigorderPlanname(variable as String?)
        }
        else if (BR.configorderPlantransfer == variableId) {
            setConfigorderPlantransfer(variable as String?)
        }
        else if (BR.configorderPlantype == variableId) {
            setConfigorderPlantype(variable as String?)
        }
        else if (BR.configorderTimer == variableId) {
            setConfigorderTimer(variable as String?)
        }
        else if (BR.configorderTradeno == variableId) {
            setConfigorderTradeno(variable as String?)
        }
        else if (BR.self == variableId) {
            setSelf(variable as SubmitOrderViewDesign?)
        }
        else {
            variableSet = false
        }
        return variableSet
    }

    /**
     * Field 0 is the Surface registered in executeBindings. No other field id is handled.
     */
    override fun onFieldChange(localFieldId: Int, localFieldObj: Any?, localFieldObjPropId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeSurface(localFieldObj as Surface?, localFieldObjPropId)
            }
        }
        return false
    }
    /**
     * Any-property changes set 0x1 and insets changes set 0x2000. Both fall in the padding mask.
     */
    private fun onChangeSurface(Surface: Surface?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 0x1L
                }
                return true
            }
            BR.insets -> {
                synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 0x2000L
                }
                return true
            }
        }
        return false
    }

    /**
     * Snapshot and reset under the lock, so changes made during this pass lead to a later pass.
     */
    override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        var configorderPlantransfer = mConfigorderPlantransfer
        var configorderFinalAmount = mConfigorderFinalAmount
        var configorderPlantype = mConfigorderPlantype
        var configorderTradeno = mConfigorderTradeno
        var configorderPlanname = mConfigorderPlanname
        var androidPaddingStart = 0
        var androidPaddingEnd = 0
        var Self = mSelf
        var configorderBaseAmount = mConfigorderBaseAmount
        var configorderTimer = mConfigorderTimer
        var SurfaceInsets: Insets? = null
        var SelfSurface: Surface? = null

        // 0x6081 is 0x4000 | 0x2000 | 0x80 | 0x1: full invalidation, insets change, self change,
        // or any Surface change.
        if ((dirtyFlags and 0x6081L) != 0L) {



                if (Self != null) {
                    // read self.surface
                    SelfSurface = Self.surface
                }
            // Moves the observer to the current surface. A null surface removes it from the
            // earlier one.
            updateRegistration(0, SelfSurface)


            if (SelfSurface != null) {
                // read self.surface.insets
                SurfaceInsets = SelfSurface.insets
            }


            // Only start and end insets are read here. Missing self, surface or insets leave both
            // paddings at 0.
            if (SurfaceInsets != null) {
                // read self.surface.insets.start
                androidPaddingStart = SurfaceInsets.start
                // read self.surface.insets.end
                androidPaddingEnd = SurfaceInsets.end
            }
        }
        // batch finished
        if ((dirtyFlags and 0x4000L) != 0L) {
            // Attached only on full invalidation.
            this.confirmPaymentButton.setOnClickListener(mCallback57)
        }
        if ((dirtyFlags and 0x6081L) != 0L) {
            ViewBindingAdapter.setPaddingStart(this.mboundView0, androidPaddingStart.toFloat())
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, androidPaddingEnd.toFloat())
        }
        // Each text mask pairs 0x4000 with one setter bit. For example, setConfigorderTimer sets
        // 0x400, and 0x400 and 0x4400 is nonzero while 0x400 and 0x4020 is 0. So only orderTime is
        // rewritten.
        if ((dirtyFlags and 0x4020L) != 0L) {
            TextViewBindingAdapter.setText(this.orderNumber, configorderTradeno)
        }
        if ((dirtyFlags and 0x4400L) != 0L) {
            TextViewBindingAdapter.setText(this.orderTime, configorderTimer)
        }
        if ((dirtyFlags and 0x4100L) != 0L) {
            TextViewBindingAdapter.setText(this.orderTotal1, configorderBaseAmount)
        }
        if ((dirtyFlags and 0x4004L) != 0L) {
            // orderTotal1 shows the base amount and orderTotal2 the final amount.
            TextViewBindingAdapter.setText(this.orderTotal2, configorderFinalAmount)
        }
        if ((dirtyFlags and 0x4040L) != 0L) {
            TextViewBindingAdapter.setText(this.productName, configorderPlanname)
        }
        if ((dirtyFlags and 0x4002L) != 0L) {
            TextViewBindingAdapter.setText(this.productQuantity, configorderPlantransfer)
        }
        if ((dirtyFlags and 0x4008L) != 0L) {
            TextViewBindingAdapter.setText(this.productType, configorderPlantype)
        }
    }
    // callback impls
    override fun _internalCallbackOnClick(sourceId: Int) {
        // localize variables for thread safety
        // self
        val Self = mSelf
        // sourceId is not checked, since mCallback57 is the only callback.
        if (Self != null) {
            // A zero-amount order skips payment selection, the dialog and the request, and only
            // runs the completion on the main dispatcher.
            if (Self.isZeroAmountOrder) {
                CoroutineScope(Dispatchers.Main).launch {
                    Self.showZeroAmountComplete()
                }
            } else {
                val localSelected = Self.currentChoose
                // With nothing chosen, or the chosen method blocked, the click is ignored before
                // any dialog appears.
                if (localSelected == null || Self.paymentBlocked(localSelected.id)) {
                    return
                }
                val activity = Self.context
                val loadingMessage = activity.getString(R.string.loading_checking_out)
                // LoadingDialog.dialog is one shared slot. A new dialog is built only when the
                // slot is empty, so repeated taps do not stack dialogs.
                if (LoadingDialog.dialog == null) {
                    var view = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null)
                    view.findViewById<ProgressBar>(R.id.progressBar)
                    view.findViewById<TextView>(R.id.loadingMessage).text = loadingMessage
                    // Not cancelable, so back or an outside touch cannot dismiss it.
                    LoadingDialog.dialog = AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setView(view)
                        .create()
                    LoadingDialog.dialog?.show()
                }
                // The dialog is shown on the clicking thread first, then request runs on the IO
                // dispatcher in a new scope not tied to any lifecycle.
                CoroutineScope(Dispatchers.IO).launch {
                    Self.request()
                }
            }
        }
    }
}
