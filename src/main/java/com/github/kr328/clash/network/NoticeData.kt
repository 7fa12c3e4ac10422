package com.github.kr328.clash.network

/** One notice of `user/notice/fetch`; tags and show keep whatever JSON shape the panel sends. */
data class NoticeData(
    val id: Int?,
    val title: String?,
    val content: String?,
    val tags: Any?,
    val show: Any?,
    val audience: String?,
    val img_url: String?,
    val created_at: Long?,
    val updated_at: Long?,
)

/** Answer of `user/notice/fetch`. */
data class NoticesResponse(val data: List<NoticeData>?, val message: String?, val status: String?)
