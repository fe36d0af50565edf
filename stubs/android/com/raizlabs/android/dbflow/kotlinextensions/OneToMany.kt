// Stand-in for DBFlow's oneToMany Kotlin delegate: the list is loaded by its query on first read.
package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.sql.language.From
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <T : Any> oneToMany(query: () -> From<T>) = OneToMany(query)

class OneToMany<T : Any>(private val query: () -> From<T>) : ReadWriteProperty<Any, List<T>?> {
    private var list: List<T>? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): List<T>? = list ?: query().queryList().also { list = it }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<T>?) {
        list = value
    }
}
