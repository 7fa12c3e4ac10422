/*
 * Runs the sign-up screen. It checks the form locally, gets a challenge token from
 * TurnstileDialog, then sends the verification-code or registration request on an IO coroutine
 * through ApiFallbackManager.executeWithFallback. Results return to the main thread through
 * withContext(Dispatchers.Main), where buttons are re-enabled and toasts shown, or where login
 * state is stored and MainActivity opens in a fresh task. The send-code button acts as shared
 * state: it is disabled before a request, stays disabled through a 90-second countdown after a
 * successful send, and is re-enabled on failure or when the countdown ends. onCreate also starts a
 * background config fetch whose result is saved through PreferenceManager.
 */
package com.github.kr328.clash

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.common.compat.setAllowForceDarkCompat
import com.github.kr328.clash.common.compat.setLightNavigationBarCompat
import com.github.kr328.clash.common.compat.setLightStatusBarsCompat
import com.github.kr328.clash.common.compat.setSystemBarsTranslucentCompat
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.databinding.ActivityRegisterBinding
import com.github.kr328.clash.design.util.getRoot
import com.github.kr328.clash.design.util.resolveThemedBoolean
import com.github.kr328.clash.design.util.setOnInsertsChangedListener
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.FallbackDateFailure
import com.github.kr328.clash.network.RegisterRequest
import com.github.kr328.clash.utity.LoadingDialog
import com.twinsoft.nodenow.external.R
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class RegisterActivity : AppCompatActivity() {

    /**
     * Assigned at the start of onCreate, before any listener can fire; the IO coroutines reach
     * views only through it.
     */
    private lateinit var binding: ActivityRegisterBinding
    /**
     * Null until the first successful send. It is kept so that a later successful send can cancel
     * the old countdown and onDestroy can stop it.
     */
    private var countDownTimer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // attachToRoot is false, so the view is attached only by the setContentView call that
        // follows.
        binding = ActivityRegisterBinding.inflate(getLayoutInflater(), getRoot(), false)
        setContentView(binding.root)

        window.setAllowForceDarkCompat()
        window.setSystemBarsTranslucentCompat()

        val androidVersion = Build.VERSION.SDK_INT

        // Light themes that set windowLightStatusBar get dark status-bar icons so they stay
        // readable.
        val useDarkIcons = resolveThemedBoolean(android.R.attr.windowLightStatusBar)
        window.setLightStatusBarsCompat(useDarkIcons)

        // windowLightNavigationBar is read only on O_MR1 and later; earlier releases skip it.
        if (androidVersion >= Build.VERSION_CODES.O_MR1) {
            val useDarkIcons = resolveThemedBoolean(android.R.attr.windowLightNavigationBar)

            window.setLightNavigationBarCompat(useDarkIcons)
        }

        binding.apply {
            // 使用你在 XML 中定义的容器 ID
            screenContentContainer.let {
                // The XML padding is captured once, before any insets arrive, so each inset
                // callback adds to the same base instead of stacking. Example: paddingTop 16 with
                // an inset top of 24 gives 40, and a later inset top of 0 returns it to 16.
                val initialPaddingStart = it.paddingStart
                val initialPaddingTop = it.paddingTop
                val initialPaddingEnd = it.paddingEnd
                val initialPaddingBottom = it.paddingBottom

                it.setOnInsertsChangedListener { insets ->
                    it.setPaddingRelative(
                        initialPaddingStart + insets.start,  // 左边距
                        initialPaddingTop + insets.top,      // 上边距
                        initialPaddingEnd + insets.end,      // 右边距
                        initialPaddingBottom + insets.bottom // 底边距
                    )
                }
            }
        }

        // Initialised before the request handlers and the config fetch below, which write login
        // state and config into it.
        PreferenceManager.init(this)

        loadTrialText(binding.loginSubText)

        // 返回按钮
        binding.registerBackButton.setOnClickListener {
            finish()
        }

        binding.loginSendCodeButton.setOnClickListener {

            val email = binding.loginEmailEditText.text.toString()
            // Only an empty field is rejected; the address format is not checked here.
            if (email.isEmpty()) {
                Toast.makeText(this, getString(R.string.toast_enter_email_first), Toast.LENGTH_SHORT).show()
            } else {
                // Disabled before the challenge so a second tap cannot start a parallel request.
                // It comes back if no token is returned, if the send fails, or when the countdown
                // finishes.
                binding.loginSendCodeButton.isEnabled = false
                lifecycleScope.launch {
                    // A null result from tokenForRequest ends the attempt with no network call.
                    val token = TurnstileDialog.tokenForRequest(this@RegisterActivity) ?: run {
                        binding.loginSendCodeButton.isEnabled = true
                        return@launch
                    }
                    binding.loginSendCodeButton.isEnabled = false
                    // This scope is separate from lifecycleScope, so the request keeps running
                    // even if the activity is destroyed meanwhile.
                    CoroutineScope(Dispatchers.IO).launch {
                        sendVerificationCode(token.value, email)
                    }
                }
            }
        }

        binding.loginLoginButton.setOnClickListener {

            val email = binding.loginEmailEditText.text.toString()
            val customEmailCode = binding.loginEmailCodeEditText.text.toString()

            val customPassword = binding.loginPasswordEditText.text.toString()
            val customPassword2 = binding.loginPasswordEditText2.text.toString()
            // Only the invite code is trimmed; the email, code and passwords are sent exactly as
            // typed.
            val customInviteCode = binding.loginInviteCodeEditText.text.trim().toString()
            val isAgreementChecked = binding.loginAgreementCheckBox.isChecked

            // Checks run in order and only the first failing one is reported: empty fields,
            // length, mismatch, missing code, unchecked agreement. Example: a 7-character password
            // that also differs from its confirmation reports only that it is too short.
            if (email.isEmpty() || customPassword.isEmpty() || customPassword2.isEmpty()) {
                Toast.makeText(this, getString(R.string.toast_enter_email_password), Toast.LENGTH_SHORT).show()
            } else if (customPassword.length < 8) {
                Toast.makeText(this, getString(R.string.toast_password_too_short), Toast.LENGTH_SHORT).show()
            } else if (customPassword != customPassword2) {
                Log.d("SIGNUP_FLOW", "password mismatch — API request blocked")
                Toast.makeText(this, getString(R.string.toast_password_mismatch), Toast.LENGTH_SHORT).show()
            } else if (customEmailCode.isEmpty()) {
                Toast.makeText(this, getString(R.string.toast_enter_email_code), Toast.LENGTH_SHORT).show()
            } else if (isAgreementChecked == false) {
                Toast.makeText(this, getString(R.string.toast_agree_policy), Toast.LENGTH_SHORT).show()
            } else {
                // 调用系统服务获取输入法管理器
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // 获取当前获得焦点的视图
                val focusedView = currentFocus
                // 确保有视图获得焦点，以避免 NullPointerException
                focusedView?.let {
                    // 隐藏输入法软键盘
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                }

                // Disabled here and re-enabled either when no token is obtained or inside
                // performRegistration after a failed request.
                binding.loginLoginButton.isEnabled = false
                lifecycleScope.launch {
                    val token = TurnstileDialog.tokenForRequest(this@RegisterActivity) ?: run {
                        binding.loginLoginButton.isEnabled = true
                        return@launch
                    }
                    // An invite field left blank becomes null rather than an empty string.
                    val inviteCode = customInviteCode.takeIf { it.isNotEmpty() }
                    // Dismissed in performRegistration on the main thread once the request
                    // returns, whatever the outcome.
                    LoadingDialog.show(this@RegisterActivity, getString(R.string.loading_registering))
                    CoroutineScope(Dispatchers.IO).launch {
                        performRegistration(token.value, email, customPassword, customEmailCode, inviteCode)
                    }
                }
            }
        }

        binding.loginForgotPassword.setOnClickListener {

        }

        // Closes this screen, the same as the back button.
        binding.loginRegister.setOnClickListener {
            finish()
        }

        // config
        CoroutineScope(Dispatchers.IO).launch {
            // Runs independently of the form; a null result is only printed, and the screen
            // continues without it.
            val configResponse = ApiFallbackManager.fetchConfig()
            if (configResponse != null) {
                PreferenceManager.saveConfigToPreferences(configResponse)
            } else {
                println("API Error: config fetch failed")
            }
        }

    }

    /**
     * Reports only through UI side effects. The date failure recorded by dateFailure.record during
     * the fallback is checked only when no response came back at all.
     */
    private suspend fun performRegistration(turnstileToken: String?, email: String, password: String, emailCode: String, inviteCode: String?) {
        val dateFailure = FallbackDateFailure()
        // strictChallengeFailover is true whenever a token exists. The lambda receives the service
        // to call and builds the request inside it.
        val response = ApiFallbackManager.executeWithFallback(
            tag = "CN_API_FALLBACK",
            forwardSuccessResponse = false,
            suppressLogoutOnAuthFail = false,
            timingDiagnostics = null,
            stabilityTerminalLifecyclePolicy = true,
            strictChallengeFailover = turnstileToken != null,
            fallbackPredicate = dateFailure::record,
            terminalHttpCodes = emptySet()
        ) { service ->
            // 根据构建信息判断是否运行在模拟器上
            val platformParams = if (listOf(Build.FINGERPRINT, Build.HARDWARE, Build.PRODUCT)
                    .map { it.lowercase(Locale.ROOT) }
                    .any { value -> listOf("generic", "goldfish", "ranchu", "sdk_gphone").any { value.contains(it) } }
            ) {
                listOf("emulator")
            } else {
                emptyList()
            }
            // platformParams is ["emulator"] when the lowercased fingerprint, hardware or product
            // contains any listed marker. Example: HARDWARE "ranchu" gives ["emulator"]; a device
            // matching none sends an empty list.
            val registration = RegisterRequest(
                email, password, emailCode, inviteCode, turnstileToken,
                platformParams
            )
            service.registerUser(registration)
        }
        
        // 确保在主线程更新 UI (因为你是在 IO 线程中执行网络请求的)
        withContext(Dispatchers.Main) {
            LoadingDialog.dismiss()
            // The login button is re-enabled on every path except a successful body with data,
            // where this screen is about to be replaced.
            if (response == null || !response.isSuccessful || response.body()?.data == null) {
                binding.loginLoginButton.isEnabled = true
            }
        }

        // A successful status with a null body returns silently. One whose data is null only
        // re-enables the form, with no message.
        if (response != null && response.isSuccessful) {
            val responseCode = response.code()
            val loginResp = response.body()
            val responseBodyString = response.raw().body.toString()

            println("API Response:  $responseCode  $loginResp   $responseBodyString")

            if (loginResp == null) {
                return
            }
            if (loginResp.data != null) {
                // ✅ 请求成功，注册成功
                PreferenceManager.setLoginemail(email)
                // Missing token or auth data are stored as empty strings. The cache timestamp is
                // reset to 0 and the cached subscription data emptied before the new-registration
                // flag is written.
                PreferenceManager.setLoginToken(loginResp.data?.token ?: "")
                PreferenceManager.setLoginauthData(loginResp.data?.auth_data ?: "")
                PreferenceManager.setLoginin()
                PreferenceManager.setCache_timestamp(0L)
                PreferenceManager.setCached_userSubscritedata("")
                PreferenceManager.prefs.edit()
                    .putBoolean("isNewRegistration", true)
                    .apply()

                withContext(Dispatchers.Main) {
                    // 确保在主线程执行 Intent

                    val mainIntent = Intent(this@RegisterActivity, MainActivity::class.java).apply {
                        // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back from
                        // MainActivity does not return to sign-up.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    startActivity(mainIntent)
                    finish()
                }
            }

        } else if (response == null && dateFailure.hasDateError) {
            // Reached only when the fallback produced no response and a certificate date problem
            // was recorded.
            withContext(Dispatchers.Main) {
                Toast.makeText(this@RegisterActivity, R.string.certificate_date_error, Toast.LENGTH_LONG).show()
            }
        } else {
            try {
                // A missing or non-JSON error body makes JSONObject fail to parse; the catch turns
                // that into a toast carrying the parser message.
                val error_message = JSONObject(response?.errorBody()?.string() ?: "").optString("message", "")
                val error = ServerAuthMessage.localize(this@RegisterActivity, error_message)
                // 确保在主线程执行 Toast
                if (error.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(this@RegisterActivity, getString(R.string.toast_register_failed, error), Toast.LENGTH_LONG).show()
                    }
                }
                println("Message: ${error},  ")
            } catch (err: JSONException) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@RegisterActivity, getString(R.string.toast_register_failed, err.message ?: ""), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Uses the same fallback options as performRegistration, passing the fixed argument 1 to
     * sendEmailVerify. Every outcome is handled inside one main-thread block.
     */
    private suspend fun sendVerificationCode(turnstileToken: String?, email: String) {
        val dateFailure = FallbackDateFailure()
        val response = ApiFallbackManager.executeWithFallback(
            tag = "CN_API_FALLBACK",
            forwardSuccessResponse = false,
            suppressLogoutOnAuthFail = false,
            timingDiagnostics = null,
            stabilityTerminalLifecyclePolicy = true,
            strictChallengeFailover = turnstileToken != null,
            fallbackPredicate = dateFailure::record,
            terminalHttpCodes = emptySet()
        ) { service ->
            service.sendEmailVerify(email, 1, turnstileToken)
        }

        // 切换到主线程更新 UI (回调通常在后台线程)
        withContext(Dispatchers.Main) {
            if (response != null && response.isSuccessful) {
                // 请求成功

                Toast.makeText(this@RegisterActivity, getString(R.string.toast_code_sent), Toast.LENGTH_SHORT).show()

                // 启动倒计时
                if (isDestroyed) return@withContext
                // The isDestroyed check above keeps a timer from starting on a finished screen.
                // Cancelling the previous timer leaves only one countdown writing to the button.
                countDownTimer?.cancel() // 取消之前的计时器（如果存在）

                // Runs 90 000 ms with 1 000 ms ticks, and the button stays disabled throughout.
                // Example: 45 300 ms left shows 45, because the division truncates.
                countDownTimer = object : CountDownTimer(90 * 1000L, 1000) { // 90秒，每隔1秒回调一次
                    override fun onTick(millisUntilFinished: Long) {
                        val secondsLeft = millisUntilFinished / 1000
                        // 更新按钮文本
                        binding.loginSendCodeButton.text = getString(R.string.btn_resend_countdown, secondsLeft)
                    }

                    override fun onFinish() {
                        // 倒计时完成，恢复按钮状态
                        binding.loginSendCodeButton.text = getString(R.string.btn_send_code)
                        binding.loginSendCodeButton.isEnabled = true
                    }
                }.start()

            } else {
                // 请求失败，恢复按钮状态以便用户重试
                val errorMessage = when {
                    // Cases are tried in order: a recorded date error with no response, then an
                    // HTTP error body, then the generic text for anything else, such as a null
                    // response without a date error.
                    response == null && dateFailure.hasDateError -> getString(R.string.certificate_date_error)
                    response?.isSuccessful == false -> {
                        // 尝试解析错误信息
                        try {
                            val errorText = response?.errorBody()?.string() ?: ""
                            // A body without "message" uses the generic send-failed text.
                            // Unreadable JSON reaches the catch below and gets the same text.
                            val errorMsg = JSONObject(errorText).optString("message", getString(R.string.toast_code_send_failed))
                            ServerAuthMessage.localize(this@RegisterActivity, errorMsg)
                        } catch (e: Exception) {
                            getString(R.string.toast_code_send_failed)
                        }
                    }
                    else -> getString(R.string.toast_code_send_failed)
                }
                Toast.makeText(this@RegisterActivity, errorMessage, Toast.LENGTH_SHORT).show()
                // Re-enabled only on failure; on success the countdown's onFinish does this
                // instead.
                binding.loginSendCodeButton.isEnabled = true
            }
        }
    }

    /**
     * Cancelling stops onTick and onFinish from touching views after destruction. Requests already
     * running on the IO scope still complete.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 取消任何仍在运行的倒计时
        countDownTimer?.cancel()
    }
}
