package com.github.kr328.clash.common.compat

import android.os.Build
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Lets the content draw behind transparent status and navigation bars. */
fun Window.setSystemBarsTranslucentCompat() {
    // Views no longer get system-bar padding and must apply insets themselves; the transparent
    // colors below rely on this.
    WindowCompat.setDecorFitsSystemWindows(this, false)
    statusBarColor = android.graphics.Color.TRANSPARENT
    navigationBarColor = android.graphics.Color.TRANSPARENT
}

fun Window.setLightStatusBarsCompat(light: Boolean) {
    // True gives dark icons, for light bar backgrounds.
    WindowInsetsControllerCompat(this, decorView).isAppearanceLightStatusBars = light
}

fun Window.setLightNavigationBarCompat(light: Boolean) {
    WindowInsetsControllerCompat(this, decorView).isAppearanceLightNavigationBars = light
}

/** Lets the system darken the window in its force-dark mode (API 29 and up). */
fun Window.setAllowForceDarkCompat() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        decorView.isForceDarkAllowed = true
    }
}
