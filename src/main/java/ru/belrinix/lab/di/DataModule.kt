/*
 * Koin definitions for the data layer. One Retrofit is built from the server_url string, the two
 * APIs are created from it, and the updater, repositories, interactor and managers are singletons;
 * PermissionsManager is the only factory. Each single is built on first resolution, and each get()
 * is matched to its constructor parameter's type.
 */
package ru.belrinix.lab.di

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.data.belrinix.dbupdater.DbUpdater
import ru.belrinix.lab.data.belrinix.dbupdater.DbUpdaterApi
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.data.request.UserPreferences
import ru.belrinix.lab.data.request.local.RequestLocalRepository
import ru.belrinix.lab.data.request.remote.RequestApi
import ru.belrinix.lab.data.request.remote.RequestRemoteRepository
import ru.belrinix.lab.utils.ext.data.remotePhotoBaseUrl
import ru.belrinix.lab.utils.manager.LocationManager
import ru.belrinix.lab.utils.manager.NotificationManager
import ru.belrinix.lab.utils.manager.PermissionsManager

val dataModule = module {
    single {
        // The server's address is the server_url setting (res/values/settings.xml); request photos
        // are served from it too.
        val serverUrl = androidContext().getString(R.string.server_url)
        // Set as a side effect when the Retrofit single is first built, so remotePhotoBaseUrl
        // holds the server address only after something has resolved Retrofit or one of the APIs.
        remotePhotoBaseUrl = serverUrl
        // Retrofit rejects a base URL without a trailing slash, so server_url must end in one.
        Retrofit.Builder()
            .baseUrl(serverUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
    single { get<Retrofit>().create(DbUpdaterApi::class.java) }
    single { get<Retrofit>().create(RequestApi::class.java) }
    single { DbUpdater(get(), androidContext()) }
    single { BelrinixRepository() }
    single { UserPreferences() }
    single { RequestLocalRepository() }
    single { RequestRemoteRepository(get()) }
    single { RequestInteractor(androidContext(), get(), get(), get()) }
    single { LocationManager() }
    single { NotificationManager(androidContext()) }
    // A factory gives each BaseFragment its own PermissionsManager, which that fragment binds to
    // itself in onCreate.
    factory { PermissionsManager() }
}
