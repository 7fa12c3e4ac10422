package com.github.kr328.clash.design.util

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.kr328.clash.design.view.ActivityBarLayout
import com.twinsoft.nodenow.external.R

/** The content frame of an activity; null for other contexts. */
val Context.root: ViewGroup?
    get() = getRoot()

/**
 * Outside an activity, inflation does not use an activity theme.
 */
val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

/** Shows the activity's title in the bar; its close button finishes the activity. */
fun ActivityBarLayout.applyFrom(context: Context) {
    // The title and finish both need an Activity, so other contexts leave the bar untouched.
    if (context !is Activity) return
    // Views missing from the bar are skipped silently.
    findViewById<TextView>(R.id.activity_bar_title_view)?.text = context.title
    findViewById<View>(R.id.activity_bar_close_view)?.setOnClickListener { context.finish() }
}
