/*
 * Offers a single URL provider; choosing it opens a dialog for the address. A non-empty entry is
 * created as a URL profile and then committed. On success the screen closes. On failure the draft
 * is released and the error is shown as a long toast.
 */
package com.github.kr328.clash

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.design.NewProfileDesign
import com.github.kr328.clash.design.model.ProfileProvider
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.util.withProfile
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

/** Creates a new profile from a URL the user enters, then imports it. */
class NewProfileActivity : BaseActivity<NewProfileDesign>() {
    override suspend fun main() {
        val design = NewProfileDesign(
            this,
            listOf(ProfileProvider(getString(R.string.url), getString(R.string.new_profile_url_summary))),
        )
        setContentDesign(design)

        while (isActive) {
            select<Unit> {
                events.onReceive { }
                design.requests.onReceive {
                    when (it) {
                        is NewProfileDesign.Request.Create -> askUrl()
                    }
                }
            }
        }
    }

    private fun askUrl() {
        val input = EditText(this).apply { hint = getString(R.string.profile_url_hint) }
        AlertDialog.Builder(this)
            .setTitle(R.string.url)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ ->
                val url = input.text.toString().trim()
                // A blank entry only closes the dialog; nothing is created.
                if (url.isEmpty()) return@setPositiveButton
                // Launched in the activity's scope because the click listener is not a coroutine;
                // main's select loop keeps running meanwhile.
                launch {
                    // A fetch that fails leaves no draft behind and shows its error.
                    val error = withProfile {
                        val uuid = create(Profile.Type.Url, url, url, null, null, false)
                        try {
                            commit(uuid, false, null)
                            null
                        } catch (e: Exception) {
                            // The uncommitted profile is released. The shown text falls back to
                            // the exception's class name when it has no message.
                            release(uuid)
                            e.message ?: e.javaClass.simpleName
                        }
                    }
                    if (error == null) finish()
                    else design?.showToast(error, ToastDuration.Long)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
