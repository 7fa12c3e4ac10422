/*
 * Checks the three password fields on the device, then sends the change through ApiFallbackManager
 * with the stored auth data and acts on the HTTP result. onCreate builds the view and wires the
 * two buttons. submit runs the checks and disables the change button while the request runs. It
 * turns the button back on before handling the answer. A 401 logs the session out through
 * sessionExpiredLogout and a success closes the screen. Any other answer shows the server's
 * message, localized, or a generic failure text.
 */
package com.github.kr328.clash

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.databinding.ActivityChangePasswordBinding
import com.github.kr328.clash.design.util.getRoot
import com.github.kr328.clash.design.util.setOnInsertsChangedListener
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.util.sessionExpiredLogout
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Changes the account password with the current one; opened from the account tab. */
class ChangePasswordActivity : AppCompatActivity() {
    lateinit var binding: ActivityChangePasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set up here because submit reads the stored auth data through PreferenceManager.
        PreferenceManager.init(this)
        binding = ActivityChangePasswordBinding.inflate(layoutInflater, getRoot(), false)
        setContentView(binding.root)

        // The layout's own padding is captured once, so each insets change adds the system bars to
        // these values rather than to padding that an earlier call already grew.
        val content = binding.screenContentContainer
        val start = content.paddingStart
        val top = content.paddingTop
        val end = content.paddingEnd
        val bottom = content.paddingBottom
        content.setOnInsertsChangedListener { insets ->
            content.setPaddingRelative(start + insets.start, top + insets.top, end + insets.end, bottom + insets.bottom)
        }

        binding.cpBackButton.setOnClickListener { finish() }
        binding.cpChangeButton.setOnClickListener { submit() }
    }

    private fun submit() {
        val current = binding.cpCurrentPasswordEditText.text.toString()
        val newPassword = binding.cpNewPasswordEditText.text.toString()
        val confirm = binding.cpConfirmNewPasswordEditText.text.toString()
        // The checks run in order and the first one that fails picks the toast. For example, an
        // empty confirm field reports missing passwords even when the new password is also shorter
        // than 8 characters.
        val error = when {
            current.isEmpty() || newPassword.isEmpty() || confirm.isEmpty() -> R.string.toast_enter_passwords
            newPassword.length < 8 -> R.string.toast_password_too_short
            newPassword != confirm -> R.string.toast_password_mismatch
            else -> null
        }
        if (error != null) {
            Toast.makeText(this, getString(error), Toast.LENGTH_SHORT).show()
            return
        }

        // Disabled so a second tap can't send another request while this one is running.
        binding.cpChangeButton.isEnabled = false
        lifecycleScope.launch {
            val response = ApiFallbackManager.executeWithFallback {
                it.changePassword(PreferenceManager.getLoginauthData(), current, newPassword)
            }
            binding.cpChangeButton.isEnabled = true
            when {
                // A null response matches neither this check nor the success check, so it ends in
                // the else branch with the failure text.
                response?.code() == 401 -> sessionExpiredLogout(this@ChangePasswordActivity)
                response?.isSuccessful == true -> {
                    Toast.makeText(this@ChangePasswordActivity, getString(R.string.change_password_success), Toast.LENGTH_SHORT).show()
                    finish()
                }
                else -> {
                    // An unparsable or empty error body, or a blank message, falls back to the
                    // generic change_password_failed string.
                    val message = runCatching {
                        JSONObject(response?.errorBody()?.string().orEmpty()).optString("message")
                    }.getOrNull()?.takeIf { it.isNotBlank() }
                        ?.let { ServerAuthMessage.localize(this@ChangePasswordActivity, it) }
                        ?: getString(R.string.change_password_failed)
                    Toast.makeText(this@ChangePasswordActivity, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
