package com.github.kr328.clash.design

/** The palette colours a connection state can use. */
enum class ConnectionEffectColor {
    Brand,
    Ok,
    Warn,
    Bad,
}
