package com.github.kr328.clash.design.adapter

/** What the "my plan" card at the top of the plan list shows, and its actions. */
class MyPlanSummaryData internal constructor(
    val planName: String,
    internal val trafficText: MyPlanTrafficFact?,
    val expiryText: String?,
    val deviceText: String?,
    val onOpenDetail: () -> Unit,
    val onRenew: () -> Unit,
    val onInviteClick: () -> Unit,
    val onBillingClick: () -> Unit,
)
