package com.github.kr328.clash.design.ui

import androidx.databinding.BaseObservable

/** The wall-clock time that list rows measure elapsed intervals against. */
class ObservableCurrentTime : BaseObservable() {
    @JvmField
    var value: Long = System.currentTimeMillis()
}
