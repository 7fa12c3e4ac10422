package com.github.kr328.clash.network

/**
 * 订阅更新：通过直连或隧道探测订阅 origin 是否可用。
 */
object SubscriptionOriginRetry
