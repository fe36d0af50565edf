/*
 * Another name for BelrinixDatabase, usable wherever that class is.
 */
package ru.belrinix.lab.data.belrinix.model

import ru.belrinix.lab.data.belrinix.BelrinixDatabase

typealias ZZRDatabase = BelrinixDatabase
