package com.github.kr328.clash.design.model

/** The proxy a group has selected now; shared between a group's list row and its lookups. */
class ProxyState(var now: String)
