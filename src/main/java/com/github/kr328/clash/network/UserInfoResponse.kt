package com.github.kr328.clash.network

/** Answer of `user/info`. */
data class UserInfoResponse(val data: UserInfoData?, val message: String?, val status: String?)

/** The account as `user/info` reports it; amounts are in cents, times in epoch seconds. */
data class UserInfoData(
    val email: String?,
    val uuid: String?,
    val balance: Long?,
    val commission_balance: Long?,
    val plan_id: Int?,
    val transfer_enable: Long?,
    val expired_at: Long?,
    val created_at: Long?,
    val last_login_at: Long?,
)
