package com.github.kr328.clash.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** One banner of the config: an image and the page it opens. */
data class BannerItem(val img: String?, val url: String?)

/** Reads a banner given either as a bare image URL or as an object with `img` and `url`. */
class BannerItemDeserializer : JsonDeserializer<BannerItem> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BannerItem? {
        // Any primitive, a number included, is taken as the image URL.
        if (json.isJsonPrimitive) return BannerItem(json.asString, null)
        // An array yields a null item instead of an error.
        if (!json.isJsonObject) return null
        val obj = json.asJsonObject
        // A missing or non-primitive field reads as null rather than failing.
        fun text(name: String) = obj.get(name)?.takeIf { it.isJsonPrimitive }?.asString
        return BannerItem(text("img"), text("url"))
    }
}
