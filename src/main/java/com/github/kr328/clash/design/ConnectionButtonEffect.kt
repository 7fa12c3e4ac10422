package com.github.kr328.clash.design

/** How the connect button is drawn in a connection state. */
enum class ConnectionButtonEffect {
    Outlined,
    Spinning,
    Filled,
    Disabled,
}
