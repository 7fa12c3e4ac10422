/*
 * Formats plan and server names with DisplayNameFormatter, passing the language of the context's
 * primary locale.
 */
package com.github.kr328.clash.design

import android.content.Context

fun Context.displayPlanName(value: String?): String {
    return DisplayNameFormatter.format(
        value,
        language(),
        kind = DisplayNameFormatter.Kind.Plan,
    )
}

fun Context.displayServerName(value: String?): String {
    return DisplayNameFormatter.format(
        value,
        language(),
        kind = DisplayNameFormatter.Kind.Server,
    )
}

/**
 * Only the first locale in the list is used.
 */
private fun Context.language(): String {
    return resources.configuration.locales[0].language
}
