package com.github.kr328.clash

data class ManualServerKey(
    val groupName: String,
    val serverName: String
) {
    /**
     * Joins the names with a NUL character, keeping group and server distinct inside one string.
     */
    val compositeKey: String
        get() = "$groupName\u0000$serverName"
}
