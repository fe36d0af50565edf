/*
 * Drives the catalog updater against a MockWebServer. The updater asks /database/getVersion,
 * compares the answer with the app's catalog version, downloads the file at the given url when
 * only the minor version is newer, and reports SUCCESS, MAJOR_VERSION_CHANGED or ERROR. The tests
 * check the requests made, the minor version saved in preferences and, after a download, that
 * queries read the new file. useServer, which other tests share, replaces the Koin Retrofit single
 * so that every service call goes to the mock server.
 */
package ru.belrinix.lab.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.raizlabs.android.dbflow.config.FlowManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_PREFERENCES_NAME
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_VERSION_KEY
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_VERSION_MINOR
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.data.belrinix.dbupdater.DbUpdater
import ru.belrinix.lab.data.belrinix.dbupdater.DbUpdater.UpdateResult
import java.io.File

/** The stand-in server's answers come from a MockWebServer put in place of the base URL. */
fun useServer(server: MockWebServer) = loadKoinModules(module(override = true) {
    // override = true lets this definition take the place of the Retrofit already defined in the
    // running Koin context.
    single {
        Retrofit.Builder().baseUrl(server.url("/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
})

@RunWith(RobolectricTestRunner::class)
class DbUpdaterTest : KoinComponent {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    // It is read fresh on each access; 0 means no version is stored.
    private val savedVersion get() = context.getSharedPreferences(BELRINIX_DATABASE_PREFERENCES_NAME, Context.MODE_PRIVATE)
        .getInt(BELRINIX_DATABASE_VERSION_KEY, 0)

    @Before
    fun setUp() = useServer(server)

    @After
    fun tearDown() {
        // The server is shut down, then the database and Koin are closed, so no catalog or
        // definitions from one test reach the next.
        server.shutdown()
        FlowManager.close()
        stopKoin()
    }

    // Major 1 is the app's own major throughout these tests, and the url points back at this
    // server's /database/file.
    private fun versionAnswer(major: Int, minor: Int) = MockResponse()
        .setBody("""{"majorVersion": $major, "minorVersion": $minor, "url": "${server.url("/database/file")}"}""")

    /** A catalog file holding one culture. */
    private fun catalogFile(): Buffer {
        // Deleting the file first lets CREATE TABLE succeed when the cache file is left over from
        // an earlier run.
        val file = File(context.cacheDir, "catalog.db").apply { delete() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE cultures(id INTEGER PRIMARY KEY, cultname TEXT)")
            it.execSQL("INSERT INTO cultures VALUES (4, 'Пшеница')")
        }
        return Buffer().write(file.readBytes())
    }

    private fun update() = get<DbUpdater>().updateIfNeeded().blockingGet()

    @Test
    fun newerMinorDownloadsCatalogAndReopensIt() {
        // A minor one above the stored version triggers the download, which the next enqueued
        // response answers.
        server.enqueue(versionAnswer(1, BELRINIX_DATABASE_VERSION_MINOR + 1))
        server.enqueue(MockResponse().setBody(catalogFile()))
        assertEquals(UpdateResult.SUCCESS, update())
        assertEquals(listOf("/database/getVersion", "/database/file"), List(2) { server.takeRequest().path })
        assertEquals(BELRINIX_DATABASE_VERSION_MINOR + 1, savedVersion)
        // Culture 4 exists only in the downloaded file, so reading it shows that the repository
        // now uses that file.
        assertEquals("Пшеница", get<BelrinixRepository>().getCulture(4).blockingGet().cultname)
    }

    @Test
    fun sameMinorSucceedsWithoutDownload() {
        server.enqueue(versionAnswer(1, BELRINIX_DATABASE_VERSION_MINOR))
        assertEquals(UpdateResult.SUCCESS, update())
        // Only the version request was made.
        assertEquals(1, server.requestCount)
        assertEquals(BELRINIX_DATABASE_VERSION_MINOR, savedVersion)
    }

    @Test
    fun otherMajorAsksForAppUpdate() {
        // A different major stops the update before any download, even though the minor is newer.
        server.enqueue(versionAnswer(2, BELRINIX_DATABASE_VERSION_MINOR + 1))
        assertEquals(UpdateResult.MAJOR_VERSION_CHANGED, update())
        assertEquals(1, server.requestCount)
    }

    @Test
    fun failedDownloadIsAnError() {
        server.enqueue(versionAnswer(1, BELRINIX_DATABASE_VERSION_MINOR + 1))
        server.enqueue(MockResponse().setResponseCode(404))
        assertEquals(UpdateResult.ERROR, update())
        assertEquals(2, server.requestCount)
        // the old version stays, so the next start downloads again
        assertEquals(BELRINIX_DATABASE_VERSION_MINOR, savedVersion)
    }
}
