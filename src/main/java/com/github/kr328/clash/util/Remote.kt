package com.github.kr328.clash.util

import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.remote.IClashManager
import com.github.kr328.clash.service.remote.IProfileManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

suspend fun <T> withProfile(
    context: CoroutineContext = Dispatchers.IO,
    block: suspend IProfileManager.(IProfileManager) -> T,
): T = withContext(context) {
    val profile = Remote.service.remote.get().profile()
    profile.block(profile)
}

suspend fun <T> withClash(
    context: CoroutineContext = Dispatchers.IO,
    block: suspend IClashManager.() -> T,
): T = withContext(context) {
    Remote.service.remote.get().clash().block()
}
