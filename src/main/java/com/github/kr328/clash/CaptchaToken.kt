package com.github.kr328.clash

/** A captcha answer for a request; [value] is null where the server asks for no captcha. */
data class CaptchaToken(val value: String?)
