/*
 * When invoked, stores the captured base URL as the selected base URL in preferences and returns
 * Unit, just as SaveSelectedBaseUrl does.
 */
package com.github.kr328.clash.network

import com.github.kr328.clash.design.PreferenceManager
import kotlin.jvm.internal.Lambda

class SaveSelectedBaseUrlAgain(
    private val baseUrl: String,
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? { PreferenceManager.selectedBaseURL = baseUrl; return Unit }
}
