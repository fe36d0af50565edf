/*
 * Shared constants: database name, preferences file, the key for the stored version, and the
 * bundled major and minor versions.
 */
package ru.belrinix.lab.data.belrinix

abstract class BelrinixDatabase {

    companion object {

        const val BELRINIX_DATABASE_NAME = "database"

        const val BELRINIX_DATABASE_VERSION_KEY = "database_version"
        const val BELRINIX_DATABASE_VERSION_MAJOR = 1
        const val BELRINIX_DATABASE_VERSION_MINOR = 64

        const val BELRINIX_DATABASE_PREFERENCES_NAME = "database"
    }
}
