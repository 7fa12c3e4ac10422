/*
 * Builds its view in code instead of a layout: a scrolling vertical list holding one action label.
 * A click on that label sends StartAccessControlList on requests.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.github.kr328.clash.design.view.ActionLabel

/** The network settings: which apps go through the VPN. */
class NetworkSettingsDesign(context: Context) : Design<NetworkSettingsDesign.Request>(context) {
    enum class Request {
        StartAccessControlList,
    }

    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    /**
     * list is the only child of the ScrollView, because a ScrollView takes a single direct child;
     * further rows belong in list.
     */
    override val root: View = ScrollView(context).apply { addView(list) }

    init {
        list.addView(ActionLabel(context).apply {
            text = context.getString(R.string.access_control_packages)
            // trySend does not suspend, so it can run straight from the click listener.
            setOnClickListener { requests.trySend(Request.StartAccessControlList) }
        })
    }
}
