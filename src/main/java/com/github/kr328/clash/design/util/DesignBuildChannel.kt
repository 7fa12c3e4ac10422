package com.github.kr328.clash.design.util

import com.github.kr328.clash.BuildConfig

/** The distribution channel of this build, as the design code needs it. */
object DesignBuildChannel {
    val isPlayStoreBuild: Boolean
        get() = BuildConfig.IS_PLAY_STORE_BUILD
}
