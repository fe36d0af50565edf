/*
 * Brings the local database up to the server's version. updateIfNeeded asks the API for the
 * current version, compareVersions decides what to do, and save writes a downloaded file over the
 * local database. A different major version only yields MAJOR_VERSION_CHANGED. A higher minor
 * version than the stored one triggers a download; after a successful save the new version is
 * stored and initDb reopens the database. In every other case the result is SUCCESS with no
 * download.
 */
package ru.belrinix.lab.data.belrinix.dbupdater

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import io.reactivex.Single
import okhttp3.ResponseBody
import okio.Okio
import retrofit2.Response
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_NAME
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_PREFERENCES_NAME
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_VERSION_KEY
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_VERSION_MAJOR
import ru.belrinix.lab.data.belrinix.dbupdater.DbUpdater.UpdateResult.ERROR
import ru.belrinix.lab.data.belrinix.dbupdater.DbUpdater.UpdateResult.MAJOR_VERSION_CHANGED
import ru.belrinix.lab.data.belrinix.dbupdater.DbUpdater.UpdateResult.SUCCESS
import ru.belrinix.lab.initDb
import java.io.File

class DbUpdater(
    private val dbUpdaterApi: DbUpdaterApi,
    private val context: Context
) {

    /**
     * Uses the same preferences file and key that initDb reads, so both see the same stored minor
     * version.
     */
    private var preferences: SharedPreferences = context.getSharedPreferences(BELRINIX_DATABASE_PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun updateIfNeeded(): Single<UpdateResult> = dbUpdaterApi
        .getDatabaseVersion()
        .flatMap { compareVersions(it) }

    @SuppressLint("ApplySharedPref")
    private fun compareVersions(versions: DbVersionResponse): Single<UpdateResult> {
        return when {
            // Example: with the app at major 1, a server major of 2 returns MAJOR_VERSION_CHANGED
            // and leaves local data alone; a server 1.65 against a stored 64 downloads the file.
            versions.majorVersion != BELRINIX_DATABASE_VERSION_MAJOR -> Single.just(MAJOR_VERSION_CHANGED)
            versions.minorVersion > preferences.getInt(BELRINIX_DATABASE_VERSION_KEY, 0) -> {
                dbUpdaterApi
                    .downloadFile(versions.url)
                    .flatMap { save(it) }
                    .doOnSuccess {
                        // Only a saved file counts: after ERROR the old version stays, so the next
                        // start downloads again.
                        if (it == SUCCESS) {
                            preferences.edit().putInt(BELRINIX_DATABASE_VERSION_KEY, versions.minorVersion).commit()
                            initDb(context)
                        }
                    }
            }
            else -> Single.just(SUCCESS)
        }
    }

    private fun save(response: Response<ResponseBody>): Single<UpdateResult> {
        // An unsuccessful HTTP status or a missing body gives ERROR, which leaves the stored
        // version unchanged.
        return if (response.isSuccessful && response.body() != null) {
            Single
                .fromCallable {
                    response.body()?.let { body ->
                        val file = File(context.applicationInfo.dataDir + "/databases/$BELRINIX_DATABASE_NAME.db")

                        if (file.exists()) runCatching { file.delete() }

                        // The streamed body is copied straight into the file, and the sink is
                        // closed even if writing throws; such an exception fails the Single, so
                        // doOnSuccess does not run.
                        val sink = Okio.buffer(Okio.sink(file))
                        try {
                            sink.writeAll(body.source())
                            sink.flush()
                        } finally {
                            sink.close()
                        }
                    }
                    SUCCESS
                }
        } else Single.just(ERROR)
    }

    enum class UpdateResult {
        LOADING,
        SUCCESS,
        ERROR,
        MAJOR_VERSION_CHANGED
    }
}
