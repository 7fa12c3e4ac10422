/*
 * Stand-in for the captcha dialog, whose page is an outside service that can't be had here. Where
 * the server's config names no captcha key the step is skipped, as in the app; where it does, the
 * stand-in fails closed: no token, so the request is not sent.
 */
package com.github.kr328.clash

import androidx.appcompat.app.AppCompatActivity
import com.github.kr328.clash.design.PreferenceManager

object TurnstileDialog {
    suspend fun tokenForRequest(activity: AppCompatActivity): CaptchaToken? =
        TurnstilePolicy.tokenForRequest(
            PreferenceManager.getConfigFromPreferences().turnstileSiteKey,
            onMissing = {},
            fetch = { null },
        )
}
