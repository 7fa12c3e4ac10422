/*
 * Holds one shared Gson with a BannerItem deserializer, exposed to Java callers as
 * ApiClientKt.sharedGsonOf.
 */
@file:JvmName("ApiClientKt")

package com.github.kr328.clash.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal val sharedGson = GsonBuilder()
    .registerTypeAdapter(BannerItem::class.java, BannerItemDeserializer())
    .create()

@JvmName("sharedGsonOf")
fun getSharedGson(): Gson = sharedGson
