package com.github.kr328.clash.common.constants

import com.github.kr328.clash.common.util.packageName

/** Authorities of the app's content providers. */
object Authorities {
    /**
     * Read once on first use of the object, so Global.application must be set by then.
     */
    val STATUS_PROVIDER = "$packageName.status"
    val SETTINGS_PROVIDER = "$packageName.settings"
}
