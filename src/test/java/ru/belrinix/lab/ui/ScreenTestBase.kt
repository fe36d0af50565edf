/*
 * Sets up each Robolectric screen test. Before every test a MockWebServer answers the version
 * check and the warning log with canned JSON, Koin's Retrofit is replaced by one aimed at that
 * server, RxJava io work runs on the calling thread, and the catalog tables are emptied and
 * refilled with fixed rows. Subclasses then call launch to start MainActivity and navigate, and
 * use host, nav and shown to inspect where navigation ended up. After every test Koin, the Rx
 * hooks, the server and DBFlow are shut down, so the next test starts afresh.
 */
package ru.belrinix.lab.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.raizlabs.android.dbflow.config.FlowManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_NAME
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_VERSION_MINOR
import ru.belrinix.lab.data.clearCatalog
import java.io.File
import java.time.Duration

/**
 * The real App (Koin, DBFlow, Hawk) with Retrofit aimed at a MockWebServer acting as the app's
 * server, the io scheduler run in place, and a small catalog: wheat (4) and rape (6), the three
 * groups, four pests with photos, one preparation.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTestBase : KoinComponent {
    /**
     * Seconds since the epoch, read once per test instance; warning times are offsets from it, so
     * which warnings are active does not depend on when the suite runs.
     */
    private val now = System.currentTimeMillis() / 1000
    protected val server = MockWebServer()
    /**
     * A getter, so each access reads the application Robolectric created for the current test.
     */
    protected val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds one warning as JSON with times in seconds: created id days before now (id 3 gives now
     * − 259200), expiring a day after now, or a minute before now when expired is true.
     */
    private fun warning(id: Int, cultureId: Int, verminId: Int, expired: Boolean = false) =
        """{"id": $id, "message": "Сообщение $id", "datecreated": ${now - id * 86400}, "dateexpired": """ +
            """${if (expired) now - 60 else now + 86400}, "cultureid": $cultureId, "verminid": $verminId}"""

    /** The server's warnings: three active (wheat, rape, wheat) and an expired one. */
    protected val warnings = "[${warning(1, 4, 1)}, ${warning(2, 6, 2)}, ${warning(3, 4, 3)}, ${warning(4, 4, 5, true)}]"

    @Before
    fun startApp() {
        // Chooses the reply body by path prefix; every reply keeps MockResponse's default 200
        // status, and unmatched paths get an empty JSON object.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when {
                // Reports the minor version the app itself declares, with major version 1.
                request.path.startsWith("/database/getVersion") ->
                    """{"majorVersion": 1, "minorVersion": $BELRINIX_DATABASE_VERSION_MINOR, "url": ""}"""
                request.path.startsWith("/pushLogs/android") -> warnings
                else -> "{}"
            })
        }
        server.start()
        // override = true lets this single replace the app's own Retrofit definition, so code that
        // takes Retrofit from Koin talks to the mock server.
        loadKoinModules(module(override = true) {
            single {
                Retrofit.Builder().baseUrl(server.url("/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
            }
        })
        // With the io scheduler swapped for trampoline, work subscribed on io runs at once on the
        // subscribing thread; stopApp undoes this through RxJavaPlugins.reset.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Empties the catalog first so the fixed ids below cannot clash with rows already stored.
        clearCatalog()
        // Values are positional and follow each table's column order. The links give wheat (4)
        // pests 1, 3 and 5 and rape (6) pest 2; pest 1 has two photos, the second tied to culture
        // 4.
        listOf(
            "INSERT INTO cultures VALUES (4, 'Пшеница'), (6, 'Рапс')",
            "INSERT INTO vermin_types VALUES (1, 'Болезни'), (2, 'Вредители'), (3, 'Сорняки')",
            "INSERT INTO vermins VALUES (1, 'Септориоз', 1, 'Septoria tritici', 0), (2, 'Фомоз', 1, 'Phoma lingam', 0)," +
                " (3, 'Тля', 2, 'Aphididae', 0), (5, 'Марь белая', 3, 'Chenopodium album', 0)",
            // id, photo, description, order, vermin, main, culture
            "INSERT INTO photos VALUES (1, 'septoria.jpg', '', 1, 1, 1, 0), (2, 'phoma.jpg', '', 2, 1, 0, 4)," +
                " (3, 'phoma.jpg', '', 1, 2, 1, 0), (4, 'aphid.jpg', '', 1, 3, 1, 0), (5, 'chenopodium.jpg', '', 1, 5, 1, 0)",
            "INSERT INTO vermins_cultures(id, vermin_id, culture_id) VALUES (1, 1, 4), (2, 3, 4), (3, 5, 4), (4, 2, 6)",
            "INSERT INTO prep_groups VALUES (2, 'Фунгициды')",
            "INSERT INTO preps VALUES (1, 101, 'Фунгимакс, КЭ', '', 2)",
            "INSERT INTO preps_for_vermin_culture VALUES (1, 1, 1)",
            "INSERT INTO diseases_details(symptoms, id, vermin_id) VALUES ('Пятна на листьях', 1, 1)"
        ).forEach { FlowManager.getDatabase(BELRINIX_DATABASE_NAME).writableDatabase.execSQL(it) }
    }

    @After
    fun stopApp() {
        // Each test's startApp loads modules and starts the server again, so everything it set up
        // is released here.
        stopKoin()
        RxJavaPlugins.reset()
        server.shutdown()
        FlowManager.close()
    }

    /** Runs what the main thread has due, frames and short delays included. */
    protected fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Starts MainActivity as Android would (main screen first), then goes to [destination]. */
    protected fun launch(destination: Int? = null, args: Bundle? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { activity ->
            idle()
            // Navigates only after the first idle has let the main screen settle, then idles again
            // so the new destination is created.
            destination?.let { nav(activity).navigate(it, args) }
            idle()
        }

    protected fun host(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    protected fun nav(activity: MainActivity): NavController = host(activity).navController

    /**
     * Takes the last fragment in the nav host's child manager as the one on screen.
     */
    protected fun shown(activity: MainActivity): Fragment = host(activity).childFragmentManager.fragments.last()

    /** A field photo as the gallery or camera would leave it. */
    protected fun fieldPhoto(): String = File(app.cacheDir, "field.png").also { file ->
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF558B2F.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path
}
