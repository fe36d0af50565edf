/*
 * Boots the application: onCreate sets up crash reporting, opens the database via initDb, starts
 * Koin with the UI and data modules, enables vector resources and initialises Hawk. initDb closes
 * and reopens DBFlow, then wipes the database when the bundled minor version is higher than the
 * one saved in preferences.
 */
package ru.belrinix.lab

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.facebook.stetho.Stetho
import com.orhanobut.hawk.Hawk
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import io.fabric.sdk.android.Fabric
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_NAME
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_PREFERENCES_NAME
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_VERSION_KEY
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_VERSION_MINOR
import ru.belrinix.lab.di.dataModule
import ru.belrinix.lab.di.uiModule

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        Fabric.with(this, Crashlytics())

        // Runs before startKoin, so any reset of an outdated database finishes before any Koin
        // module is created.
        initDb(this)
        startKoin {
            androidContext(this@App)
            modules(listOf(uiModule, dataModule))
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        Hawk.init(this).build()
    }

    private fun initDebug() {
        Stetho.initializeWithDefaults(this)
    }
}

@SuppressLint("ApplySharedPref")
fun initDb(context: Context) {
    // Closing first lets DbUpdater call this again to reopen a database file it has just
    // overwritten.
    FlowManager.close()
    FlowManager.init(FlowConfig.builder(context).openDatabasesOnInit(true).build())

    // удаляем старую бд при смене версии
    val preferences = context.getSharedPreferences(BELRINIX_DATABASE_PREFERENCES_NAME, Context.MODE_PRIVATE)
    val database = FlowManager.getDatabase(BELRINIX_DATABASE_NAME)
    val savedVersion = preferences.getInt(BELRINIX_DATABASE_VERSION_KEY, 0)
    // Example: a fresh install reads 0, so 64 > 0 resets the data and stores 64; once DbUpdater
    // stores 65, this check no longer resets anything.
    if (BELRINIX_DATABASE_VERSION_MINOR > savedVersion) {
        database.reset()
        preferences.edit().putInt(BELRINIX_DATABASE_VERSION_KEY, BELRINIX_DATABASE_VERSION_MINOR).commit()
    }
}
