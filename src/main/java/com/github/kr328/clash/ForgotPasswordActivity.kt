/*
 * Lets a user get a verification code by email and then set a new password with it. The send-code
 * handler checks the email and gets a token from TurnstileDialog. It then calls sendEmailVerify
 * through ApiFallbackManager on an IO scope, switches to the main thread to show a toast, and
 * starts a 90-second resend countdown. The reset handler checks every field and shows the loading
 * dialog kept in LoadingDialog.dialog. It calls resetPassword the same way, then dismisses that
 * dialog and either finishes or shows an error. The send path and onDestroy share countDownTimer,
 * which onDestroy cancels.
 */
package com.github.kr328.clash

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.common.compat.setAllowForceDarkCompat
import com.github.kr328.clash.common.compat.setLightNavigationBarCompat
import com.github.kr328.clash.common.compat.setLightStatusBarsCompat
import com.github.kr328.clash.common.compat.setSystemBarsTranslucentCompat
import com.github.kr328.clash.design.databinding.ActivityForgotPasswordBinding
import com.github.kr328.clash.design.util.getRoot
import com.github.kr328.clash.design.util.resolveThemedBoolean
import com.github.kr328.clash.design.util.setOnInsertsChangedListener
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.FallbackDateFailure
import com.github.kr328.clash.network.ResetPasswordRequest
import com.github.kr328.clash.utity.LoadingDialog
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ForgotPasswordActivity : AppCompatActivity() {
    lateinit var binding: ActivityForgotPasswordBinding
    /**
     * Holds the resend countdown. Each successful send cancels the previous one before replacing
     * it, and onDestroy cancels it so its callbacks stop touching the binding.
     */
    var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater, getRoot(), false)
        setContentView(binding.root)

        resources.configuration

        window.setAllowForceDarkCompat()
        window.setSystemBarsTranslucentCompat()
        window.setLightStatusBarsCompat(resolveThemedBoolean(android.R.attr.windowLightStatusBar))
        // The windowLightNavigationBar theme attribute exists only from API 27, so it is read only
        // on O_MR1 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.setLightNavigationBarCompat(resolveThemedBoolean(android.R.attr.windowLightNavigationBar))
        }

        // Keep the base padding and add the system insets on top of it
        val contentContainer = binding.screenContentContainer
        // The base padding is captured once, outside the listener, so each insets change is added
        // to the original values rather than to earlier results. For example, a base top of 16
        // with a top inset of 24 gives 40; if the inset later drops to 0, the top goes back to 16,
        // not 40.
        val basePaddingStart = contentContainer.paddingStart
        val basePaddingTop = contentContainer.paddingTop
        val basePaddingEnd = contentContainer.paddingEnd
        val basePaddingBottom = contentContainer.paddingBottom
        contentContainer.setOnInsertsChangedListener { insets ->
            contentContainer.setPaddingRelative(
                basePaddingStart + insets.start,
                basePaddingTop + insets.top,
                basePaddingEnd + insets.end,
                basePaddingBottom + insets.bottom
            )
        }

        // Send email code
        binding.fpSendCodeButton.setOnClickListener {
            // Trimming lets stray spaces pass both the empty check and the address pattern.
            val email = binding.fpEmailEditText.text.toString().trim()

            if (email.isEmpty()) {
                Toast.makeText(this, getString(R.string.toast_enter_email_first), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, getString(R.string.toast_invalid_email), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Disabled before the async work to block repeat taps. It is re-enabled when no token
            // is returned, when the send fails, or when the countdown finishes.
            binding.fpSendCodeButton.isEnabled = false

            lifecycleScope.launch {
                // Suspends until the challenge completes. A null result aborts without any
                // request. A non-null result may still carry a null value, which is sent as is.
                val turnstileToken = TurnstileDialog.tokenForRequest(this@ForgotPasswordActivity)
                if (turnstileToken == null) {
                    binding.fpSendCodeButton.isEnabled = true
                    return@launch
                }
                binding.fpSendCodeButton.isEnabled = false

                // Work runs in a scope not tied to the activity, so the request and its
                // main-thread callback still run if the screen is closed; the timer is cancelled in
                // onDestroy and not started after it.
                CoroutineScope(Dispatchers.IO).launch {
                    // failure::record is the fallback predicate, so it sees each failure.
                    // hasDateError is read later to choose the certificate message when no
                    // response came back.
                    val failure = FallbackDateFailure()
                    val tokenPresent = turnstileToken.value != null
                    val response =
                        ApiFallbackManager.executeWithFallback(
                            "CN_API_FALLBACK",
                            fallbackPredicate = failure::record,
                            strictChallengeFailover = tokenPresent
                        ) { apiService ->
                            apiService.sendEmailVerify(email, 2, turnstileToken.value)
                        }

                    withContext(Dispatchers.Main) {
                        // A null response means executeWithFallback returned nothing. A non-null
                        // response with a non-2xx status also counts as a failure.
                        if (response != null && response.isSuccessful) {
                            Toast.makeText(
                                this@ForgotPasswordActivity,
                                getString(R.string.toast_code_sent),
                                Toast.LENGTH_SHORT
                            ).show()

                            // Start 90s countdown, unless the screen has closed meanwhile
                            if (isDestroyed) return@withContext
                            // Cancelling any earlier timer keeps two countdowns from writing to
                            // the button label at once.
                            countDownTimer?.cancel()
                            countDownTimer = object : CountDownTimer(90000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    // Integer division floors the value, so 89,400 ms remaining
                                    // shows as 89.
                                    val secs = millisUntilFinished / 1000
                                    binding.fpSendCodeButton.text = getString(R.string.btn_resend_countdown, secs)
                                }
                                // After a successful send, this is the only place the button
                                // becomes enabled again.
                                override fun onFinish() {
                                    binding.fpSendCodeButton.text = getString(R.string.btn_send_code)
                                    binding.fpSendCodeButton.isEnabled = true
                                }
                            }.start()
                        } else {
                            // The date message is used only for a null response with a date error.
                            // Otherwise the server's JSON "message" is localized, with a default
                            // when the key is absent. A null response without a date error yields
                            // "", which JSONObject rejects, so the catch supplies the generic
                            // text.
                            val errorMsg = if (response == null && failure.hasDateError) {
                                getString(R.string.certificate_date_error)
                            } else {
                                try {
                                    val errorBody = response?.errorBody()?.string() ?: ""
                                    val jsonError = JSONObject(errorBody)
                                    ServerAuthMessage.localize(
                                        this@ForgotPasswordActivity,
                                        jsonError.optString("message", getString(R.string.toast_code_send_failed))
                                    )
                                } catch (e: Exception) {
                                    getString(R.string.toast_code_send_failed)
                                }
                            }
                            Toast.makeText(
                                this@ForgotPasswordActivity,
                                errorMsg,
                                Toast.LENGTH_SHORT
                            ).show()
                            // Re-enabled on every failure path so the user can retry at once.
                            binding.fpSendCodeButton.isEnabled = true
                        }
                    }
                }
            }
        }

        // Reset password
        binding.fpResetButton.setOnClickListener {
            val email = binding.fpEmailEditText.text.toString().trim()
            val code = binding.fpEmailCodeEditText.text.toString().trim()
            // Passwords are not trimmed, so leading or trailing spaces are part of the password
            // and of the match check.
            val newPassword = binding.fpNewPasswordEditText.text.toString()
            val confirmPassword = binding.fpConfirmPasswordEditText.text.toString()

            // Checks run in order and each returns early, so only the first problem found is
            // shown.
            if (email.isEmpty()) {
                Toast.makeText(this, getString(R.string.toast_enter_email_first), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, getString(R.string.toast_invalid_email), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (code.isEmpty()) {
                Toast.makeText(this, getString(R.string.toast_enter_email_code), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
                Toast.makeText(this, getString(R.string.toast_enter_email_password), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (newPassword != confirmPassword) {
                Toast.makeText(this, getString(R.string.toast_password_mismatch), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val message = getString(R.string.loading_resetting_password)
            // The dialog lives in the shared LoadingDialog.dialog and is built only when that is
            // empty. If one already exists, no new dialog is created, its message is left
            // unchanged, and the request is still sent.
            if (LoadingDialog.dialog == null) {
                val view = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null)
                view.findViewById<ProgressBar>(R.id.progressBar)
                view.findViewById<TextView>(R.id.loadingMessage).text = message
                LoadingDialog.dialog = AlertDialog.Builder(this@ForgotPasswordActivity)
                    .setCancelable(false)
                    .setView(view)
                    .create()
                LoadingDialog.dialog?.show()
            }

            // Unlike the send path, this request carries no challenge token and does not pass
            // strictChallengeFailover.
            CoroutineScope(Dispatchers.IO).launch {
                val failure = FallbackDateFailure()
                val response =
                    ApiFallbackManager.executeWithFallback(
                        "CN_API_FALLBACK",
                        fallbackPredicate = failure::record
                    ) { apiService ->
                        apiService.resetPassword(ResetPasswordRequest(email, code, newPassword))
                    }

                withContext(Dispatchers.Main) {
                    // The shared reference is cleared before dismissing, so the next reset can
                    // build a new dialog even if dismiss fails. dismiss can throw
                    // IllegalArgumentException when the dialog's window is no longer attached.
                    val dlg = LoadingDialog.dialog
                    LoadingDialog.dialog = null
                    try {
                        dlg?.dismiss()
                    } catch (_: IllegalArgumentException) {
                        // ignore
                    }
                    if (response != null && response.isSuccessful) {
                        Toast.makeText(
                            this@ForgotPasswordActivity,
                            getString(R.string.toast_reset_success),
                            Toast.LENGTH_SHORT
                        ).show()
                        // On success the screen closes, returning to whatever started it.
                        finish()
                    } else {
                        val errorMsg = if (response == null && failure.hasDateError) {
                            getString(R.string.certificate_date_error)
                        } else {
                            try {
                                val errorBody = response?.errorBody()?.string() ?: ""
                                val jsonError = JSONObject(errorBody)
                                ServerAuthMessage.localize(
                                    this@ForgotPasswordActivity,
                                    jsonError.optString("message", getString(R.string.toast_reset_failed_simple))
                                )
                            } catch (e: Exception) {
                                getString(R.string.toast_reset_failed_simple)
                            }
                        }
                        // Reset errors stay on screen for LENGTH_LONG; send-code errors use
                        // LENGTH_SHORT.
                        Toast.makeText(
                            this@ForgotPasswordActivity,
                            errorMsg,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }

        // Back to login
        binding.fpBackToLogin.setOnClickListener {
            // Just closes the screen; no state needs saving.
            finish()
        }
    }

    /**
     * Cancelling here stops onTick and onFinish after teardown. A send that succeeds after this
     * point is caught by the isDestroyed check, so no new timer starts.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }
}
