package com.github.kr328.clash.design.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The map behind the dashboard's connection status. */
class ConnectionMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs)
