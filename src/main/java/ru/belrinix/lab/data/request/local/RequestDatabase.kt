/*
 * Declares the DBFlow database that holds the local request tables, with its fixed name and schema
 * version 1.
 */
package ru.belrinix.lab.data.request.local

@com.raizlabs.android.dbflow.annotation.Database(
        name = RequestDatabase.REQUEST_DATABASE_NAME,
        version = RequestDatabase.REQUEST_DATABASE_VERSION
)
abstract class RequestDatabase {

    companion object {

        const val REQUEST_DATABASE_NAME = "request_database"

        const val REQUEST_DATABASE_VERSION = 1
    }
}
