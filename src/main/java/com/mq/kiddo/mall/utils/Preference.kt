package com.mq.kiddo.mall.utils

import android.content.Context
import android.content.SharedPreferences
import com.mq.kiddo.mall.app.KiddoApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property kept in the app's SharedPreferences under [name]; [default] is read when nothing is
 * stored. Strings, booleans, numbers and enums are kept.
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences get() = run { // the current app's file: the app object may be a new one (a new run in one process)
        KiddoApplication.app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        @Suppress("UNCHECKED_CAST")
        val value: Any? = when (default) {
            is String -> getString(name, default)
            is Boolean -> getBoolean(name, default)
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Float -> getFloat(name, default)
            is Enum<*> -> getString(name, null)
                ?.let { stored -> default.javaClass.enumConstants?.firstOrNull { it.name == stored } }
                ?: default
            else -> throw IllegalArgumentException("unsupported preference type")
        }
        @Suppress("UNCHECKED_CAST")
        value as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = with(prefs.edit()) {
        when (value) {
            is String -> putString(name, value)
            is Boolean -> putBoolean(name, value)
            is Int -> putInt(name, value)
            is Long -> putLong(name, value)
            is Float -> putFloat(name, value)
            is Enum<*> -> putString(name, value.name)
            else -> throw IllegalArgumentException("unsupported preference type")
        }.apply()
    }

    companion object {
        const val FILE_NAME = "kiddo_setting"
    }
}
