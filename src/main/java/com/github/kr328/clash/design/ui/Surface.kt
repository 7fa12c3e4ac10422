package com.github.kr328.clash.design.ui

import androidx.databinding.BaseObservable

/** The window surface a design draws on; bindings pad themselves by its insets (BR.insets). */
class Surface : BaseObservable() {
    @JvmField
    var insets: Insets = Insets.EMPTY
}
