/*
 * Holds a proxy filter, a latency probe that yields null on timeout or error, and theme-attribute
 * readers with Context extension forms.
 */
package com.github.kr328.clash.design.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import com.github.kr328.clash.core.model.Proxy
import com.github.kr328.clash.core.util.isSelectableLeaf
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

fun isRealConnectionProxy(proxy: Proxy): Boolean =
    isSelectableLeaf(proxy, false)

suspend fun measureSlowTipLatency(
    timeoutMillis: Long,
    measure: suspend () -> Int?,
): Int? {
    // A timeout or a thrown error both give null, but cancellation is rethrown so the calling
    // coroutine still stops.
    return try {
        withTimeoutOrNull(timeoutMillis) { measure() }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    }
}

fun resolveThemedBoolean(context: Context, @AttrRes id: Int): Boolean {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(id, typedValue, true)
    // Any nonzero data counts as true, and an unresolved attribute leaves data at 0, which reads
    // as false.
    return typedValue.data != 0
}

fun resolveThemedColor(context: Context, @AttrRes id: Int): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(id, typedValue, true)
    return typedValue.data
}

/**
 * JvmName keeps this extension from clashing in bytecode with the two-argument function that has
 * the same JVM signature.
 */
@JvmName("resolveThemedBooleanOf")
fun Context.resolveThemedBoolean(@AttrRes id: Int): Boolean = resolveThemedBoolean(this, id)

@JvmName("resolveThemedColorOf")
fun Context.resolveThemedColor(@AttrRes id: Int): Int = resolveThemedColor(this, id)
