package com.github.kr328.clash.util

import android.content.ComponentName
import android.content.Intent
import com.github.kr328.clash.common.Global
import kotlin.reflect.KClass

val KClass<*>.componentName: ComponentName
    get() = ComponentName(Global.application.packageName, this.java.name)

inline fun <reified T : Any> componentName(): ComponentName = T::class.componentName

val KClass<*>.intent: Intent
    get() = Intent(Global.application, this.java)

@JvmName("intentOf")
fun getIntent(type: KClass<*>): Intent = type.intent
