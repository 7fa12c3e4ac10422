/*
 * Builds a screen where the user types a ticket subject and body and submits them. The button
 * handler checks that both fields are filled and hides the keyboard. submitTicket then shows a
 * loading dialog and, on an IO coroutine, encodes each field with encodeString and sends them
 * through ApiFallbackManager. Back on the main thread it hides the dialog and shows a toast with
 * the outcome. On success it also pushes CommitSuccess into the design's requests channel for its
 * owner.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.github.kr328.clash.design.databinding.DesignSettingsCommonBinding
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.PublicResponse
import com.github.kr328.clash.utity.LoadingDialog
import com.google.gson.Gson
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HelpDesign(context: Context, openLink: (Uri) -> Unit) : Design<HelpDesign.Request>(context){

    /**
     * CommitSuccess is the only request; submitTicket sends it after a successful submission, and
     * request() lets the owner send it too.
     */
    enum class Request {
        CommitSuccess
    }
    /**
     * Inflated without attaching to the parent; the view is handed out through root.
     */
    private val binding = DesignSettingsCommonBinding
        .inflate(context.layoutInflater, context.root, false)
    init {
        binding.surface = surface
        binding.activityBarLayout.applyFrom(context)
        binding.gongdanButton.setOnClickListener {
            val subject = binding.gondanSubText.text.toString()
            val message = binding.gondanSubContent.text.toString()
            // isNotEmpty counts whitespace, so a subject of only spaces still passes and is
            // submitted.
            if(subject.isNotEmpty() && message.isNotEmpty()) {
                // 隐藏键盘
                val imm =context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.root.windowToken, 0)
                submitTicket(subject, message)
            } else {
                Toast.makeText(context,context.getString(R.string.toast_enter_title_content),Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * trySend returns without suspending, so it can be called from the main thread; its result is
     * not checked.
     */
    fun request(request: Request) {
        requests.trySend(request)
    }

    override val root: View
        get() =  binding.root

    private fun hideLoadingDialog() {
        LoadingDialog.hide()
    }

    /**
     * Builds the wire form of a ticket field: letters, digits and CJK ideographs in
     * U+4E00..U+9FFF pass through, and every other char, whitespace too, is URL-encoded one at a
     * time. Example: "a b?" becomes "a+b%3F".
     */
    fun encodeString(input: String): String {
        val result = StringBuilder()
        for (char in input) {
            when {
                // A newline, for example, becomes "%0A".
                char.isWhitespace() -> {
                    // 空白字符同样按 UTF-8 编码
                    result.append(URLEncoder.encode(char.toString(), "UTF-8"))
                }

                // isLetterOrDigit covers letters of any script, so "é" also stays raw, while "&"
                // falls to the else branch and becomes "%26".
                char.isLetterOrDigit() || char in '\u4E00'..'\u9FFF' -> {
                    // 保留字母、数字、中文汉字
                    result.append(char)
                }

                else -> {
                    // 将特殊符号转义为 UTF-8
                    val encoded: String = URLEncoder.encode(char.toString(), "UTF-8")
                    result.append(encoded)
                }
            }
        }
        return result.toString()
    }
    private fun submitTicket(subject:String,message :String) {
        // Shown on the caller's thread before the coroutine starts; it is hidden again once the
        // request returns, whatever the outcome.
        LoadingDialog.show(context, context.getString(R.string.loading_submitting))

        CoroutineScope(Dispatchers.IO).launch {
            val data = mutableMapOf<String, String>()
            val encodedSubject = encodeString(subject)
            val encodedMessage = encodeString(message)
            // The values are already encoded here; "level" is always sent as "1".
            data["subject"] = "${encodedSubject}"
            data["level"] = "1"
            data["message"] = "${encodedMessage}"

            // The lambda receives a service and makes the actual call with the login token. A null
            // result is handled as a failure below.
            val response = ApiFallbackManager.executeWithFallback(
                tag = "CN_API_FALLBACK",
                forwardSuccessResponse = true
            ) { service ->
                service.saveTicket(
                    token = PreferenceManager.loginauthData,
                    data = data
                )
            }

            // Hidden before the response is inspected, so every branch below runs with the dialog
            // already gone.
            withContext(Dispatchers.Main) {
                hideLoadingDialog()

            }

            // A null response and a non-2xx response both take this failure path.
            if (response == null ||  !response.isSuccessful ) {


                // The error body is read once as a string. A missing body leads to the plain
                // failure toast.
                val errorResponseBody = response?.errorBody()?.string()
                if(errorResponseBody!=null){
                    val gson = Gson()
                    // A body that is not JSON, such as a proxy's HTML error page, parses to null.
                    val publicResponse = runCatching { gson.fromJson(errorResponseBody, PublicResponse::class.java) }.getOrNull()
                    // If the error JSON has no message, no toast is shown at all; without JSON the
                    // plain failure toast is shown.
                    if(publicResponse?.message !=null){
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context,context.getString(R.string.toast_submit_failed_detail, publicResponse.message),Toast.LENGTH_SHORT).show()
                        }
                    } else if (publicResponse == null) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context,context.getString(R.string.toast_submit_failed),Toast.LENGTH_SHORT).show()
                        }
                    }
                }else{
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context,context.getString(R.string.toast_submit_failed),Toast.LENGTH_SHORT).show()
                    }
                }

            } else {

                // On success, the toast comes first and CommitSuccess follows.
                val successMessage = context.getString(R.string.toast_submit_success)
                    showToast(successMessage, ToastDuration.Long)
                    requests.trySend(Request.CommitSuccess)




            }

        }
    }
}
