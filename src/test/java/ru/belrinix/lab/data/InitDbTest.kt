/*
 * Checks how initDb treats the catalog file on disk. With no stored version it installs the
 * bundled catalog over whatever file is there and stores BELRINIX_DATABASE_VERSION_MINOR; with
 * that version already stored it leaves the file as it is. addCulture writes a recognisable row
 * straight into the file so the two cases can be told apart.
 */
package ru.belrinix.lab.data

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.raizlabs.android.dbflow.config.FlowManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_PREFERENCES_NAME
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_VERSION_KEY
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_VERSION_MINOR
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.initDb
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InitDbTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences get() = context.getSharedPreferences(BELRINIX_DATABASE_PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * IF NOT EXISTS and OR REPLACE let this run on a missing file and on the installed catalog
     * alike.
     */
    private fun addCulture() = SQLiteDatabase.openOrCreateDatabase(File(context.applicationInfo.dataDir, "databases/database.db")
        .apply { parentFile!!.mkdirs() }, null).use {
        it.execSQL("CREATE TABLE IF NOT EXISTS cultures(id INTEGER PRIMARY KEY, cultname TEXT)")
        it.execSQL("INSERT OR REPLACE INTO cultures VALUES (1, 'Пшеница')")
    }

    @After
    fun tearDown() = FlowManager.close()

    @Test
    fun firstStartInstallsBundledCatalogAndStoresVersion() {
        addCulture()
        initDb(context)
        assertEquals(BELRINIX_DATABASE_VERSION_MINOR, preferences.getInt(BELRINIX_DATABASE_VERSION_KEY, 0))
        // Culture 1 is read from the bundled catalog, not from the row addCulture wrote.
        assertEquals("Соя", BelrinixRepository().getCulture(1).blockingGet().cultname)
    }

    @Test
    fun laterStartWithSameVersionKeepsData() {
        initDb(context)
        // The database is closed so that the direct write lands in the file the next initDb opens.
        FlowManager.close()
        addCulture()
        initDb(context)
        assertEquals("Пшеница", BelrinixRepository().getCulture(1).blockingGet().cultname)
    }
}
