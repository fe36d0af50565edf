/*
 * Connects callers to three data sources: a remote repository for requests, warnings and push
 * registration, a local repository of status-change markers, and UserPreferences for the cached
 * user, push token and read-warning ids. Remote calls are keyed by one device identifier.
 * getRequests caches the returned user as a side effect. updateWarnings publishes its filtered
 * list through a BehaviorSubject, so a late subscriber still gets the latest list.
 */
package ru.belrinix.lab.data.request

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import ru.belrinix.lab.data.request.local.RequestLocalRepository
import ru.belrinix.lab.data.request.local.model.StatusUpdate
import ru.belrinix.lab.data.request.remote.RequestRemoteRepository
import ru.belrinix.lab.data.request.remote.model.Request
import ru.belrinix.lab.data.request.remote.model.RequestBody
import ru.belrinix.lab.data.request.remote.model.User
import ru.belrinix.lab.data.request.remote.model.Warning
import ru.belrinix.lab.utils.getUDID
import java.util.Date

class RequestInteractor(
    private val context: Context,
    private val userPreferences: UserPreferences,
    private val localRepository: RequestLocalRepository,
    private val remoteRepository: RequestRemoteRepository
) {
    /**
     * Computed by getUDID on first read and then reused, so every remote call here sends the same
     * value.
     */
    val UDID: String by lazy {
        getUDID(context)
    }

    /**
     * Created without an initial value, so subscribers receive nothing until updateWarnings
     * succeeds at least once.
     */
    var warningsSubject: BehaviorSubject<List<Warning>> = BehaviorSubject.create()

    fun getUserData(): User? {
        return userPreferences.getUser()
    }

    fun registerPushToken(): Completable {
        val token = userPreferences.getPushToken()
        // With no stored token nothing is sent and the Completable completes at once; the server
        // response is discarded either way.
        return token?.let {
            remoteRepository.registerPushToken(UDID, it).ignoreElement()
        } ?: Completable.complete()
    }

    fun savePushToken(token: String): Completable {
        // The write runs only on subscription, and its Boolean result is dropped.
        return Completable.fromCallable { userPreferences.savePushToken(token) }
    }

    fun getRequests(): Single<List<Request>> {
        return remoteRepository.getRequestsByUDID(UDID)
            .doOnSuccess {
                // Caches the user before the mapping, so getUserData shows the newest user only
                // after this Single has succeeded.
                it.user?.apply { userPreferences.saveUser(this) }
            }
            .map {
                // Newest user update first.
                it.requests
                    .sortedByDescending { request -> request.userUpdateDateTime }
            }
    }

    fun addRequest(request: RequestBody): Completable {
        return remoteRepository.addRequest(request).ignoreElement()
    }

    fun editRequest(request: RequestBody): Completable {
        return remoteRepository.editRequest(request).ignoreElement()
    }

    fun removeRequest(requestId: Int): Completable {
        return remoteRepository.removeRequest(requestId).ignoreElement()
    }

    fun saveRequestStatusUpdate(requestId: Int, statusId: Int): Completable {
        return localRepository.saveStatusUpdate(StatusUpdate(requestId, statusId))
    }

    fun getUpdatedRequestsCount(): Flowable<Int> {
        // Emits the count again each time the local source emits a new list.
        return localRepository.getStatusUpdates().map { it.size }
    }

    fun removeUpdatedRequest(requestId: Int): Completable {
        return localRepository.removeStatusUpdate(requestId)
    }

    /**
     * The seconds-to-milliseconds multiply lets Date compare expiry with the current time; after
     * is strict, so a warning expiring exactly now is dropped.
     */
    fun updateWarnings(): Completable {
        // Keep only warnings that have not expired yet (dateexpired is in seconds)
        return remoteRepository.getWarnings()
            .map { warnings -> warnings.filter { Date(it.dateexpired * 1000L).after(Date()) } }
            .doOnSuccess { warningsSubject.onNext(it) }
            .ignoreElement()
    }

    fun saveReadedWarningsIds(ids: List<Int>): Boolean {
        return userPreferences.saveReadedWarningsIds(ids)
    }

    fun getReadedWarningsIds(): List<Int> {
        // Gives an empty list instead of null when no ids have been stored.
        return userPreferences.getReadedWarningsIds() ?: emptyList()
    }

}
