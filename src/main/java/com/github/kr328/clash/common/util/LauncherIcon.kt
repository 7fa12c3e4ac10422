package com.github.kr328.clash.common.util

/** The launcher entries the user can choose between, by the component that shows each. */
enum class LauncherIcon(val componentClassName: String) {
    /**
     * The class name must match an activity or alias declared in the manifest.
     */
    Default("com.github.kr328.clash.SplashActivity"),
}
