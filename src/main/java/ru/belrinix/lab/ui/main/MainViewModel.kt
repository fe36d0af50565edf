/*
 * Builds the main screen's state: at construction it starts a database update check and subscribes
 * to the warnings stream and the updated-requests count, writing each result into LiveData fields.
 * Each Rx chain goes through withSchedulers with the main-thread and io schedulers, and every
 * subscription is added to compositeDisposable from BaseViewModel.
 */
package ru.belrinix.lab.ui.main

import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import ru.belrinix.lab.data.belrinix.dbupdater.DbUpdater
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.utils.SingleLiveEvent
import ru.belrinix.lab.utils.ext.withSchedulers

class MainViewModel(
    private val dbUpdater: DbUpdater,
    private val requestInteractor: RequestInteractor
) : BaseViewModel() {

    val dbUpdateStatus = MutableLiveData<DbUpdater.UpdateResult>()
    val warningsCount = MutableLiveData<Int>()
    val haveUnreadedWarnings = SingleLiveEvent<Boolean>()
    val updatedRequestsCount = MutableLiveData<Int>()

    init {
        // Runs before the two stream subscriptions below, so dbUpdateStatus is LOADING once init
        // returns.
        checkDatabaseVersion()

        // For each emitted warning list, the unread flag is true when any id is missing from the
        // read ids: ids [1,2,3] with read [1,2] gives true; an empty list gives false.
        requestInteractor.warningsSubject
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onNext = {
                    warningsCount.value = it.size
                    haveUnreadedWarnings.value =
                            !requestInteractor.getReadedWarningsIds().containsAll(it.map { it.id })
                }
            ).addTo(compositeDisposable)

        requestInteractor.getUpdatedRequestsCount()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onNext = { updatedRequestsCount.value = it }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Errors are only printed; no LiveData field changes here or in updateWarnings.
     */
    fun registerPushToken() {
        requestInteractor.registerPushToken()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = { it.printStackTrace() })
            .addTo(compositeDisposable)
    }

    fun updateWarnings() {
        requestInteractor.updateWarnings()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = { it.printStackTrace() })
            .addTo(compositeDisposable)
    }

    /**
     * The status moves from LOADING to either the UpdateResult returned on success or ERROR on
     * failure.
     */
    private fun checkDatabaseVersion() {
        dbUpdater.updateIfNeeded()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .doOnSubscribe { dbUpdateStatus.value = DbUpdater.UpdateResult.LOADING }
            .subscribeBy(
                onError = {
                    dbUpdateStatus.value = DbUpdater.UpdateResult.ERROR
                    it.printStackTrace()
                },
                onSuccess = { dbUpdateStatus.value = it }
            )
            .addTo(compositeDisposable)
    }
}
