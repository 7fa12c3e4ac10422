/*
 * Binds the config-order screen to a ConfigOrderDesign held as the binding's self variable, and
 * handles its coupon and confirm-payment buttons. Setting self or a change on its observable
 * Surface sets bits in mDirtyFlags. requestRebind later runs executeBindings, which reads
 * self.surface.insets into the padding of the bottom nav container and the root. Click events from
 * the two generated OnClickListener objects all go to _internalCallbackOnClick. It tells the
 * buttons apart by source id and hands the work back to ConfigOrderDesign, either through
 * createOrder or through a SubmitOrder request.
 */
package com.github.kr328.clash.design.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.ViewBindingAdapter

import com.github.kr328.clash.design.BR
import com.github.kr328.clash.design.ConfigOrderDesign
import com.github.kr328.clash.design.generated.callback.OnClickListener
import com.github.kr328.clash.design.ui.Insets
import com.github.kr328.clash.design.ui.Surface
import com.twinsoft.nodenow.external.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityConfigorderBindingImpl : ActivityConfigorderBinding, OnClickListener.Listener {
    companion object {
        @JvmField
        val sViewsWithIds: SparseIntArray = SparseIntArray()

        /**
         * Views with no binding expression are found by id and put into slots 5 to 20 of the
         * 21-slot array that mapBindings builds. Slots 0 to 4 hold the root and the four tagged
         * views that the constructor passes on.
         */
        init {
            sViewsWithIds.put(R.id.scroll_root, 5)
            sViewsWithIds.put(R.id.planNameText, 6)
            sViewsWithIds.put(R.id.planSummaryMetaText, 7)
            sViewsWithIds.put(R.id.planDescriptionText, 8)
            sViewsWithIds.put(R.id.playBillingSuccessPanel, 9)
            sViewsWithIds.put(R.id.playBillingSuccessPlanText, 10)
            sViewsWithIds.put(R.id.billingCycleContainer, 11)
            sViewsWithIds.put(R.id.couponTitleText, 12)
            sViewsWithIds.put(R.id.couponInputRow, 13)
            sViewsWithIds.put(R.id.couponCodeInput, 14)
            sViewsWithIds.put(R.id.couponResultText, 15)
            sViewsWithIds.put(R.id.summaryPeriodValue, 16)
            sViewsWithIds.put(R.id.summaryOriginalValue, 17)
            sViewsWithIds.put(R.id.summaryDiscountRow, 18)
            sViewsWithIds.put(R.id.summaryDiscountValue, 19)
            sViewsWithIds.put(R.id.summaryTotalValue, 20)
        }
    }

    /**
     * Created with source id 2, so a click runs the confirm-payment branch of
     * _internalCallbackOnClick. executeBindings attaches it to confirmPaymentButton.
     */
    val mCallback56: OnClickListener

    // views
    val mboundView0: CoordinatorLayout

    /**
     * Created with source id 1, so a click runs the coupon branch of _internalCallbackOnClick. It
     * is attached to applyCouponButton.
     */
    val mCallback55: OnClickListener
    // runtime
    var mDirtyFlags: Long = -1

    
    /**
     * mapBindings walks the inflated root once and fills all 21 slots, both the tagged views and
     * the ids listed in sViewsWithIds.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, sViewsWithIds))
    
    private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>) : super(bindingComponent, root
            , bindings[3] as com.github.kr328.clash.design.view.ActivityBarLayout
            , bindings[1] as android.widget.Button
            , bindings[11] as android.widget.LinearLayout
            , bindings[4] as android.widget.FrameLayout
            , bindings[2] as android.widget.Button
            , bindings[14] as android.widget.EditText
            , bindings[13] as android.widget.LinearLayout
            , bindings[15] as android.widget.TextView
            , bindings[12] as android.widget.TextView
            , bindings[8] as android.widget.TextView
            , bindings[6] as android.widget.TextView
            , bindings[7] as android.widget.TextView
            , bindings[9] as com.google.android.material.card.MaterialCardView
            , bindings[10] as android.widget.TextView
            , bindings[18] as android.widget.LinearLayout
            , bindings[19] as android.widget.TextView
            , bindings[17] as android.widget.TextView
            , bindings[16] as android.widget.TextView
            , bindings[20] as android.widget.TextView
            ) {
        // Once mapBindings has captured each tagged view, its binding tag is cleared.
        this.activityBarLayout.setTag(null)
        this.applyCouponButton.setTag(null)
        this.bottomNavContainer.setTag(null)
        this.confirmPaymentButton.setTag(null)
        this.mboundView0 = bindings[0] as CoordinatorLayout
        this.mboundView0.setTag(null)
        setRootTag(root)
        // listeners
        mCallback55 = OnClickListener(this, 1)
        mCallback56 = OnClickListener(this, 2)
        // Must run after both callbacks exist, because the first executeBindings attaches them to
        // the buttons.
        invalidateAll()
    }

    /**
     * Overwrites the flags with 0x8 instead of OR-ing. 0x8 is the only bit that attaches click
     * listeners, and it falls inside the 0xf mask, so padding is recomputed too.
     */
    override fun invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L
        }
        requestRebind()
    }

    /**
     * mDirtyFlags starts at -1, so this returns true until the first executeBindings clears it.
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
     * Bit 0x2 marks self as changed, so the next pass re-reads self.surface and registers it
     * again.
     */
    override fun setSelf(Self: ConfigOrderDesign?) {
        this.mSelf = Self
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(BR.self)
        super.requestRebind()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (BR.self == variableId) {
            setSelf(variable as ConfigOrderDesign?)
        }
        else {
            variableSet = false
        }
        return variableSet
    }

    /**
     * Field id 0 is the Surface that executeBindings registers through updateRegistration(0, ...),
     * so only that object's changes reach onChangeSurface.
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
     * Any-property changes set 0x1 and insets changes set 0x4. Other property ids return false and
     * cause no rebind.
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
                        mDirtyFlags = mDirtyFlags or 0x4L
                }
                return true
            }
        }
        return false
    }

    /**
     * The flags are read and reset under the lock. A flag set while binding runs therefore
     * survives and triggers another pass.
     */
    override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        var androidPaddingBottom = 0
        var androidPaddingStart = 0
        var androidPaddingEnd = 0
        var SurfaceInsets: Insets? = null
        var Self = mSelf
        var SelfSurface: Surface? = null

        // 0xf covers all four bits. If self, its surface or the insets are null, all three
        // paddings stay 0.
        if ((dirtyFlags and 0xfL) != 0L) {



                if (Self != null) {
                    // read self.surface
                    SelfSurface = Self.surface
                }
            // Registers the current surface under field 0. Passing null removes the observer from
            // any surface registered earlier.
            updateRegistration(0, SelfSurface)


            if (SelfSurface != null) {
                // read self.surface.insets
                SurfaceInsets = SelfSurface.insets
            }


            if (SurfaceInsets != null) {
                // read self.surface.insets.bottom
                androidPaddingBottom = SurfaceInsets.bottom
                // read self.surface.insets.start
                androidPaddingStart = SurfaceInsets.start
                // read self.surface.insets.end
                androidPaddingEnd = SurfaceInsets.end
            }
        }
        // batch finished
        if ((dirtyFlags and 0x8L) != 0L) {
            // Listeners are set only on full invalidation, that is, at construction or after
            // invalidateAll. Other rebinds leave them alone.
            this.applyCouponButton.setOnClickListener(mCallback55)
            this.confirmPaymentButton.setOnClickListener(mCallback56)
        }
        if ((dirtyFlags and 0xfL) != 0L) {
            // Bottom inset pads the nav container and start/end insets pad the root. For example,
            // insets with bottom 48 and start 0 give bottomNavContainer paddingBottom 48 and the
            // root paddingStart 0.
            ViewBindingAdapter.setPaddingBottom(this.bottomNavContainer, androidPaddingBottom.toFloat())
            ViewBindingAdapter.setPaddingStart(this.mboundView0, androidPaddingStart.toFloat())
            ViewBindingAdapter.setPaddingEnd(this.mboundView0, androidPaddingEnd.toFloat())
        }
    }
    // callback impls
    override fun _internalCallbackOnClick(sourceId: Int) {
        when(sourceId) {
            1 -> {
                // localize variables for thread safety
                // self
                val Self = mSelf
                if (Self != null) {
                    // Null text or a null chain step falls back to "", so couponCode is never
                    // null.
                    var couponCode = Self.binding.couponCodeInput.text?.toString()?.trim()?.orEmpty().orEmpty()
                    // A blank code both updates the coupon status and shows a toast, then returns
                    // without creating an order.
                    if (couponCode.isBlank()) {
                        val message = Self.context.getString(R.string.toast_coupon_code_required)
                        Self.showCouponStatus(false, message)
                        CoroutineScope(Dispatchers.Main).launch {
                            Toast.makeText(Self.context, message, Toast.LENGTH_SHORT).show()
                        }
                        return
                    }
                    // The coupon path passes true as the second argument, and the confirm path
                    // passes false.
                    Self.createOrder(couponCode, true)
                }
            }
            2 -> {
                // localize variables for thread safety
                // self
                val Self = mSelf
                if (Self != null) {
                    val localSelectedOption = Self.selectedOption
                    // With no plan option selected, the confirm click does nothing.
                    if (localSelectedOption == null) {
                        return
                    }
                    val currentCouponCode = Self.binding.couponCodeInput.text?.toString()?.trim().orEmpty()
                    // The prepared order is reused only when all three match. For example, with
                    // preparedTradeNo non-blank, the same periodKey, and an empty coupon before
                    // and now, it sends SubmitOrder. If the coupon text changed, a new order is
                    // created instead.
                    val hasReusableOrder = Self.preparedTradeNo.isNotBlank()
                        && Self.preparedPeriodKey == localSelectedOption.periodKey
                        && Self.preparedCouponCode == currentCouponCode
                    if (hasReusableOrder) {
                        Self.trade_no = Self.preparedTradeNo
                        Self.requests.trySend(ConfigOrderDesign.Request.SubmitOrder)
                    } else {
                        Self.createOrder(currentCouponCode, false)
                    }
                }
            }
        }
    }
}
