package com.github.kr328.clash.common.util

import com.github.kr328.clash.common.Global

/** The package the app runs as. */
val packageName: String
    get() = Global.application.packageName

/** What follows the core's name and version in the User-Agent of subscription fetches. */
fun coreSubscriptionUserAgentSuffix(version: String, packageName: String): String =
    " ($packageName/$version)"
