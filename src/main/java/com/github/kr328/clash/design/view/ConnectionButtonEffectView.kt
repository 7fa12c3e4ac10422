package com.github.kr328.clash.design.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The layer behind the connect button that carries the state's wash and rings. */
class ConnectionButtonEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs)
