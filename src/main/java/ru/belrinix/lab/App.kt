package ru.belrinix.lab

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.facebook.stetho.Stetho
import com.orhanobut.hawk.Hawk
import io.fabric.sdk.android.Fabric
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import ru.belrinix.lab.di.dataModule
import ru.belrinix.lab.di.uiModule

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        // Crash reporting is set up first so failures in the steps below are reported.
        Fabric.with(this, Crashlytics())

        // The database is opened before Koin starts, so anything Koin builds can rely on the
        // DbFlow database already being available.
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
