package com.github.kr328.clash.design.util

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.twinsoft.nodenow.external.R

/** The four top-level screens of the bottom navigation, with the activity each one opens. */
enum class BottomNavTab(val activityClassName: String, val labelRes: Int) {
    /**
     * Activities are named by string, so a renamed class breaks its tab only at runtime.
     */
    Dashboard("com.github.kr328.clash.MainActivity", R.string.nav_dashboard),
    Servers("com.github.kr328.clash.ProxyActivity", R.string.nav_servers),
    Plans("com.github.kr328.clash.PlansActivity", R.string.nav_plans),
    Account("com.github.kr328.clash.ProfileActivity", R.string.nav_account),
}

/**
 * Fills the `bottom_nav_container` under [root] with one tab per [BottomNavTab]; each tab view is
 * tagged with its tab. Tapping another tab brings its screen to the front; the active tab does
 * nothing.
 */
fun setupCommonBottomNavigation(activity: Activity, root: View, activeTab: BottomNavTab) {
    // Without a container nothing is shown.
    val container = root.findViewById<ViewGroup>(R.id.bottom_nav_container) ?: return
    // Cleared first so a repeated call replaces the bar instead of stacking another.
    container.removeAllViews()
    val bar = LinearLayout(activity).apply {
        orientation = LinearLayout.HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(activity, R.color.nn_surface))
    }
    // This is 14dp, for example 42px at density 3.
    val padding = (14 * activity.resources.displayMetrics.density).toInt()
    for (tab in BottomNavTab.values()) {
        val active = tab == activeTab
        bar.addView(TextView(activity).apply {
            tag = tab
            text = activity.getString(tab.labelRes)
            gravity = Gravity.CENTER
            setPadding(0, padding, 0, padding)
            isSelected = active
            setTextColor(ContextCompat.getColor(activity, if (active) R.color.nn_brand else R.color.ds_text_2))
            setOnClickListener {
                // The active tab ignores taps and starts nothing.
                if (active) return@setOnClickListener
                activity.startActivity(
                    Intent().setClassName(activity, tab.activityClassName)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                )
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }
    container.addView(bar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    container.visibility = View.VISIBLE
}
