/*
 * Logs the user in through the fallback API, stores the session in PreferenceManager and opens
 * MainActivity as a fresh task. If a login is already stored, the form is skipped. onCreate also
 * wires the password visibility toggle and the links to other screens. In the background it
 * fetches the remote config into preferences. performLogin records failures across fallback
 * attempts, so that when no response comes back because of a certificate date problem, the user
 * sees a message about that instead of the generic login error.
 */
package com.github.kr328.clash

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.common.compat.setAllowForceDarkCompat
import com.github.kr328.clash.common.compat.setSystemBarsTranslucentCompat
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.databinding.ActivityLoginBinding
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.design.util.setOnInsertsChangedListener
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.FallbackDateFailure
import com.github.kr328.clash.util.intent
import com.github.kr328.clash.utity.LoadingDialog
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** E-mail and password login; on success the session is stored and the dashboard opens. */
class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PreferenceManager.init(this)
        // Checked before anything is inflated, so a logged-in user never sees the form; binding
        // stays uninitialised on this path.
        if (PreferenceManager.isLoginin) {
            openDashboard()
            return
        }

        binding = ActivityLoginBinding.inflate(layoutInflater, root, false)
        setContentView(binding.root)
        window.setAllowForceDarkCompat()
        window.setSystemBarsTranslucentCompat()

        // The original padding is kept so each insets change adds to it instead of compounding.
        binding.loginContentContainer.let {
            val start = it.paddingStart
            val top = it.paddingTop
            val end = it.paddingEnd
            val bottom = it.paddingBottom
            it.setOnInsertsChangedListener { insets ->
                it.setPaddingRelative(start + insets.start, top + insets.top, end + insets.end, bottom + insets.bottom)
            }
        }

        loadTrialText(binding.loginSubText)

        binding.togglePasswordVisibility.setOnClickListener {
            val edit = binding.loginPasswordEditText
            // Switches between masked and plain text, then puts the cursor back at the end of what
            // was typed.
            edit.transformationMethod = if (edit.transformationMethod is PasswordTransformationMethod)
                HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            edit.setSelection(edit.text.length)
        }
        binding.loginForgotPassword.setOnClickListener { startActivity(ForgotPasswordActivity::class.intent) }
        binding.loginRegister.setOnClickListener { startActivity(RegisterActivity::class.intent) }
        binding.loginContactSupport.setOnClickListener { startActivity(SupportActivity::class.intent) }

        binding.loginLoginButton.setOnClickListener {
            // Only the e-mail is trimmed; the password is sent exactly as typed.
            val email = binding.loginEmailEditText.text.toString().trim()
            val password = binding.loginPasswordEditText.text.toString()
            when {
                email.isEmpty() || password.isEmpty() ->
                    Toast.makeText(this, R.string.toast_enter_email_password, Toast.LENGTH_SHORT).show()
                !binding.loginAgreementCheckBox.isChecked ->
                    Toast.makeText(this, R.string.toast_agree_policy, Toast.LENGTH_SHORT).show()
                else -> {
                    // The button stays disabled and the loading dialog stays up until performLogin
                    // ends. A failed login turns the button back on, and a successful one leaves
                    // the screen.
                    binding.loginLoginButton.isEnabled = false
                    LoadingDialog.show(this, getString(R.string.loading_logging_in))
                    lifecycleScope.launch { performLogin(email, password) }
                }
            }
        }

        // Runs next to the form on IO; a null config leaves the saved preferences as they are.
        lifecycleScope.launch(Dispatchers.IO) {
            ApiFallbackManager.fetchConfig()?.let { PreferenceManager.saveConfigToPreferences(it) }
        }
    }

    private suspend fun performLogin(email: String, password: String) {
        // Its record method is handed to executeWithFallback as the fallback predicate.
        // hasDateError is consulted only when no response came back at all.
        val dateFailure = FallbackDateFailure()
        val response = withContext(Dispatchers.IO) {
            ApiFallbackManager.executeWithFallback(fallbackPredicate = dateFailure::record) {
                it.login(email, password)
            }
        }
        LoadingDialog.dismiss()
        // A login counts only when the response is successful and its body carries data; anything
        // else goes to the error path below.
        val data = response?.takeIf { it.isSuccessful }?.body()?.data
        if (data != null) {
            PreferenceManager.setLoginemail(email)
            PreferenceManager.setLoginToken(data.token ?: "")
            PreferenceManager.setLoginauthData(data.auth_data ?: "")
            PreferenceManager.setLoginin()
            // Every successful login resets the cache timestamp to 0 and the cached subscription
            // data to empty, after a missing token or auth data has been stored as empty text.
            PreferenceManager.setCache_timestamp(0L)
            PreferenceManager.setCached_userSubscritedata("")
            openDashboard()
            return
        }
        binding.loginLoginButton.isEnabled = true
        val message = if (response == null && dateFailure.hasDateError) {
            getString(R.string.certificate_date_error)
        } else {
            // The error body is read on IO. An empty or unparsable body gives an empty message,
            // which is still passed to ServerAuthMessage.localize.
            val raw = withContext(Dispatchers.IO) { response?.errorBody()?.string() }
            val text = runCatching { JSONObject(raw ?: "").optString("message", "") }.getOrDefault("")
            getString(R.string.toast_login_failed, ServerAuthMessage.localize(this, text))
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    private fun openDashboard() {
        // NEW_TASK together with CLEAR_TASK leaves MainActivity alone in a new task, so Back from
        // it does not return to this screen.
        startActivity(MainActivity::class.intent.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }
}
