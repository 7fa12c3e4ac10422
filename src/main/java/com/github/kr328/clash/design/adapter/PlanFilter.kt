package com.github.kr328.clash.design.adapter

/** The plan list tabs: every plan, plans with a recurring price, plans sold once. */
enum class PlanFilter {
    All,
    Recurring,
    OneTime,
}
