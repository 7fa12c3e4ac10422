package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

/** The crash screen: the logs of the crashed service, selectable for copying. */
class AppCrashedDesign(context: Context) : Design<Unit>(context) {
    class Binding(val root: View, val logsView: TextView)

    /**
     * The log view sits inside a scroll view that becomes the root, so long logs scroll instead of
     * being cut off.
     */
    val binding = TextView(context).let { logs ->
        logs.setTextIsSelectable(true)
        Binding(ScrollView(context).apply { addView(logs) }, logs)
    }

    override val root: View
        get() = binding.root
}
