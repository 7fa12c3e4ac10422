/*
 * Shows ApkBrokenDesign and turns each URL request it emits into an ACTION_VIEW intent, handling
 * one request at a time until the coroutine is cancelled.
 */
package com.github.kr328.clash

import android.content.Intent
import android.net.Uri
import com.github.kr328.clash.design.ApkBrokenDesign
import kotlinx.coroutines.isActive

class ApkBrokenActivity : BaseActivity<ApkBrokenDesign>() {
    override suspend fun main() {
        val design = ApkBrokenDesign(this)

        setContentDesign(design)

        while (isActive) {
            val request = design.requests.receive()

            startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(request.url))
            )
        }
    }
}
