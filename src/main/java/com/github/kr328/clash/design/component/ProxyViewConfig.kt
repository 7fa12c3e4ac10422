package com.github.kr328.clash.design.component

import android.content.Context
import androidx.core.content.ContextCompat
import com.twinsoft.nodenow.external.R

/** How server rows are drawn: colours, and [proxyLine], the lines a server name may take. */
class ProxyViewConfig(val context: Context, var proxyLine: Int) {
    /**
     * Colours are resolved once at construction, so a theme change needs a new instance.
     */
    val textColor = ContextCompat.getColor(context, R.color.nn_ink)
    val selectedColor = ContextCompat.getColor(context, R.color.nn_brand)
    val selectedBackground = ContextCompat.getColor(context, R.color.nn_surface_2)
    val goodDelayColor = ContextCompat.getColor(context, R.color.ds_ok)
    val slowDelayColor = ContextCompat.getColor(context, R.color.ds_accent)
    val badDelayColor = ContextCompat.getColor(context, R.color.ds_bad)
}
