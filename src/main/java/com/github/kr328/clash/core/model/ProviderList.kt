package com.github.kr328.clash.core.model

/** The providers of the loaded profile. */
class ProviderList(providers: List<Provider>) : List<Provider> by providers
