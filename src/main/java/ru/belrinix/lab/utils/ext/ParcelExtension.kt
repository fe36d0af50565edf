/*
 * Stores an Int list as its size followed by its items, so [4, 7] is written as 2, 4, 7 and read
 * back the same way.
 */
package ru.belrinix.lab.utils.ext

import android.os.Parcel

fun Parcel.writeIntList(input: List<Int>) {
    writeInt(input.size)
    input.forEach { writeInt(it) }
}

fun Parcel.createIntList(): List<Int> {
    val size = readInt()
    return mutableListOf<Int>().apply {
        repeat(size) { add(readInt()) }
    }
}
