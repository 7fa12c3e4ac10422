package com.github.kr328.clash

import android.content.Context

import com.twinsoft.nodenow.external.R

import java.util.regex.Pattern

/**
 * Translates auth/error messages returned by the server into localized
 * string resources.
 *
 * Most messages map 1:1 to a fixed string resource. A handful contain a
 * dynamic number (":minute" placeholder) which is captured and passed to
 * the string resource as a format argument.
 */
object ServerAuthMessage {

    // List of (source forms, resId). Source forms cover English, Simplified
    // Chinese, Traditional Chinese and Russian. Matching trims the text and
    // strips trailing whitespace and final punctuation ('.', '。', '！', '!',
    // mixed runs like '!  ') so trivial backend variations still hit.
    // Matching is exact; the first entry with a matching form wins.
    private val known: List<Pair<List<String>, Int>> = listOf(
        listOf("Incorrect email or password", "邮箱或密码错误", "郵箱或密碼錯誤", "Неверная эл. почта или пароль") to
                R.string.server_msg_invalid_credentials,
        listOf("Your account has been suspended", "该账户已被停止使用", "該賬戶已被停止使用", "Ваш аккаунт приостановлен") to
                R.string.server_msg_account_suspended,
        listOf(
            "There are too many password errors, please try again after :minute minutes.",
            "密码错误次数过多，请 :minute 分钟后再试",
            "密碼錯誤次數過多，請 :minute 分鐘後再試",
            "Слишком много ошибок пароля, попробуйте через :minute минут",
        ) to R.string.server_msg_too_many_password_attempts,
        listOf("Email already exists", "邮箱已在系统中存在", "郵箱已在系統中存在", "Эл. почта уже существует") to
                R.string.server_msg_email_exists,
        listOf("Incorrect email verification code", "邮箱验证码有误", "郵箱驗證碼有誤", "Неверный код подтверждения эл. почты") to
                R.string.server_msg_email_code_incorrect,
        listOf("Registration has closed", "本站已关闭注册", "本站已關閉註冊", "Регистрация закрыта") to
                R.string.server_msg_registration_closed,
        listOf("Email suffix is not in the Whitelist", "邮箱后缀不处于白名单中", "郵箱後綴不處於白名單中", "Суффикс эл. почты не в белом списке") to
                R.string.server_msg_email_suffix_not_allowed,
        listOf("Gmail alias is not supported", "不支持 Gmail 别名邮箱", "不支持 Gmail 別名郵箱", "Псевдоним Gmail не поддерживается") to
                R.string.server_msg_gmail_alias_not_supported,
        listOf("You must use the invitation code to register", "必须使用邀请码才可以注册", "必須使用邀請碼才可以註冊", "Для регистрации необходимо использовать код приглашения") to
                R.string.server_msg_invite_code_required,
        listOf("Email verification code cannot be empty", "邮箱验证码不能为空", "郵箱驗證碼不能為空", "Код подтверждения эл. почты не может быть пустым") to
                R.string.server_msg_email_code_empty,
        listOf("Invalid invitation code", "邀请码无效", "邀請碼無效", "Недействительный код приглашения") to
                R.string.server_msg_invite_code_invalid,
        listOf(
            "Register frequently, please try again after :minute minute",
            "注册频繁，请等待 :minute 分钟后再次尝试",
            "註冊頻繁，請等待 :minute 分鐘後再次嘗試",
            "Регистрация слишком частая, попробуйте через :minute минуту",
        ) to R.string.server_msg_register_too_frequent,
        listOf("This email is not registered in the system", "该邮箱不存在系统中", "該郵箱不存在系統中", "Эта эл. почта не зарегистрирована в системе") to
                R.string.server_msg_email_not_registered,
        listOf("Reset failed, Please try again later", "重置失败，请稍后再试", "重置失敗，請稍後再試", "Ошибка сброса, попробуйте позже") to
                R.string.server_msg_reset_failed_later,
        listOf("Reset failed", "重置失败", "重置失敗", "Ошибка сброса") to
                R.string.server_msg_reset_failed,
        listOf("Register failed", "注册失败", "註冊失敗", "Ошибка регистрации") to
                R.string.server_msg_register_failed,
        listOf("Email verification code has been sent, please request again later", "验证码已发送，请过一会儿再请求", "驗證碼已發送，請過一會兒再請求", "Код подтверждения отправлен, запросите повторно позже") to
                R.string.server_msg_email_code_already_sent,
    )

    // Strips trailing whitespace and '.', '。', '！', '!' runs so trivial
    // differences ('Failed.' vs 'Failed!' vs 'Failed!  ') don't break matching.
    private val trailing = Regex("[\\s.。！!]+$")

    fun localize(context: Context, message: String): String {
        // Trimming first removes leading and trailing whitespace; the regex then strips the
        // punctuation run. For example, "  Register failed!  " becomes "Register failed".
        val normalized = message.trim().replace(trailing, "")
        // The first entry with any matching form gives the resource id and optional captured
        // number. If nothing matches, the server text is returned unchanged, so unknown messages
        // still reach the user.
        val (resId, dynamic) = known.firstNotNullOfOrNull { (sources, id) ->
            sources.firstNotNullOfOrNull { src ->
                val key = src.trim().replace(trailing, "")
                // Keys without the placeholder are compared by plain equality. Keys with it are
                // compared by regex.
                if (key.contains(":minute")) {
                    // Treat the ':minute' placeholder as a captured number.
                    val pattern = key.split(":minute").joinToString("(\\d+)") { Pattern.quote(it) }
                    // The anchors force a whole-string match. Returning null from the inner lambda
                    // moves on to the next source form instead of ending the search. The key has
                    // already lost its trailing '.', which matches the normalized message.
                    val match = Regex("^$pattern$").find(normalized) ?: return@firstNotNullOfOrNull null
                    // groupValues[1] is the first capture. For "... after 5 minutes." the captured
                    // text is "5".
                    id to match.groupValues[1]
                } else if (normalized == key) {
                    id to null
                } else null
            }
        } ?: return message

        // The captured digits are passed as text, and only to resources from placeholder forms.
        return if (dynamic == null) context.getString(resId) else context.getString(resId, dynamic)
    }
}
