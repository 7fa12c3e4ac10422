/*
 * Builds explicit component names for two activities by pairing the app's package name with fixed
 * class names.
 */
package com.github.kr328.clash.common.constants

import android.content.ComponentName
import com.github.kr328.clash.common.util.packageName

object Components {
    val MAIN_ACTIVITY = ComponentName(packageName, "com.github.kr328.clash.MainActivity")
    val PROPERTIES_ACTIVITY = ComponentName(packageName, "com.github.kr328.clash.PropertiesActivity")
}
