/*
 * Fills RecyclerView rows with orders from the public subscriptions list and sends row,
 * action-button and cancel-button clicks to the two callbacks. onCreateViewHolder inflates a row
 * and onBindViewHolder fills it with plan, period, traffic, creation time, trade number, status
 * and price. Period and status arrive as text from OrderData. They are looked up as string
 * resource names so they can be localized, and the raw text is used when no such resource exists.
 * Callers change subscriptions directly, and nothing here calls a notify method after a change.
 */
package com.github.kr328.clash.design.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.design.displayPlanName
import com.github.kr328.clash.network.OrderData
import com.twinsoft.nodenow.external.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OrdersDataAdapter(
    private val onDetailClick: (OrderData) -> Unit,
    private val onCancelClick: (OrderData) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable; getItemCount and onBindViewHolder both read it by position, so it must
     * not change between a notify and the rebind.
     */
    val subscriptions = arrayListOf<OrderData>()

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder is the only place holders are created, and it
        // always builds an OrdersDataAdapterViewHolder.
        with(holder as OrdersDataAdapterViewHolder) {
            val subscription = subscriptions[position]
            
            // 获取本地化字符串
            val localizedPeriod = if (subscription.periodZh.isNotEmpty()) {
                val context = itemView.context
                val periodKey = subscription.periodZh
                
                // 直接使用后端返回的字符串key来查找资源
                val resourceId = context.resources.getIdentifier(
                    periodKey, 
                    "string", 
                    context.packageName
                )
                
                // getIdentifier returns 0 when no string resource has that name.
                if (resourceId != 0) {
                    context.getString(resourceId)
                } else {
                    subscription.periodZh // 如果找不到对应资源，使用原始字符串
                }
            } else {
                subscription.periodZh
            }
            
            val localizedStatus = if (subscription.statusZh.isNotEmpty()) {
                val context = itemView.context
                val resId = context.resources.getIdentifier(
                    subscription.statusZh, 
                    "string", 
                    context.packageName
                )
                // Same lookup as the period: a resource name such as a status key gets localized,
                // and any other text is shown unchanged.
                if (resId != 0) context.getString(resId) else subscription.statusZh
            } else {
                subscription.statusZh
            }
            
            // A missing plan or plan name shows "-".
            val planName = subscription.plan?.name?.let { itemView.context.displayPlanName(it) } ?: "-"
            // The description joins the period (or "-" if blank) and transfer_enable (or 0 if
            // null) with "GB". For example, "month" and 100 give "month  |  100 GB".
            planName.also { this.planName.text = it }
            ("${localizedPeriod.takeIf { it.isNotBlank() } ?: "-"}  |  ${subscription.plan?.transfer_enable ?: 0} GB")
                .also { planDescription.text = it }

            ((subscription.created_at ?: 0L) * 1000L).let {
                // created_at is in seconds and is multiplied by 1000 for Date. A null value
                // becomes epoch 0, and the time is formatted in the device's default locale and
                // time zone.
                val sdf = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
                )
                plantime.text = sdf.format(Date(it))
            }
            (subscription.trade_no ?: "-").also { orderTradeNo.text = it }
            // total_amount is in hundredths: 1999 becomes "¥19.99". Locale.US keeps a dot as the
            // decimal separator, and null shows "¥0.00".
            localizedStatus.also { subscriptionStatus.text = it }
            "¥%.2f".format(Locale.US, (subscription.total_amount ?: 0) / 100.0).also { subscriptionAmount.text = it }
            // Status colors: 0 uses accent, 1 or 3 use ok, 2 uses bad, and any other value uses
            // accent.
            subscriptionStatus.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    when (subscription.status) {
                        0 -> R.color.ds_accent
                        1, 3 -> R.color.ds_ok
                        2 -> R.color.ds_bad
                        else -> R.color.ds_accent
                    }
                )
            )
            
            // 只在 status=0 的订单显示取消按钮
            cancelButton.visibility = if (subscription.status == 0) android.view.View.VISIBLE else android.view.View.GONE
            
            // 设置整个item的点击事件
            itemView.setOnClickListener { onDetailClick(subscription) }
            // 设置操作按钮的点击事件
            actionButton.setOnClickListener { onDetailClick(subscription) }
            
            // 设置取消按钮的点击事件
            cancelButton.setOnClickListener { onCancelClick(subscription) }
        }
    }

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    /**
     * attachToRoot is false so the row gets the parent's layout params while RecyclerView attaches
     * it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OrdersDataAdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.activity_item_subscription, parent, false
            )
        )
    }
}
