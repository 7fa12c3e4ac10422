package com.github.kr328.clash

class AppVersionNameResume(
    private val activity: ProfileActivity,
) {
    var label: Int = 0
    var result: Any? = null

    /**
     * Saves the resumed value and sets the sign bit of label before calling the version name query
     * again.
     */
    suspend fun invokeSuspend(value: Any?): Any? {
        result = value
        // Sign bit marks this as a resumed call
        label = label or Int.MIN_VALUE
        return activity.queryAppVersionName()
    }
}
