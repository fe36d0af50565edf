/*
 * Holds the data for the vermin details screen as LiveData: a details object and a count of
 * updated requests. The init block subscribes to the interactor's count stream for the ViewModel's
 * lifetime. getVerminDetails picks a repository lookup by group id and posts its single result.
 * Both subscriptions go into compositeDisposable from BaseViewModel, and errors are only printed.
 */
package ru.belrinix.lab.ui.vermin.details

import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.utils.VerminGroupEnum
import ru.belrinix.lab.utils.ext.withSchedulers

class VerminDetailsViewModel(
    private val belrinixRepository: BelrinixRepository,
    requestInteractor: RequestInteractor
) : BaseViewModel() {

    /**
     * Typed Any because the disease, insect and weed lookups may return different types, so
     * observers must check the runtime type.
     */
    val details: MutableLiveData<Any> = MutableLiveData()
    val updatedRequestsCount: MutableLiveData<Int> = MutableLiveData()

    init {
        // The stream can emit many times, and each count overwrites the previous value. Assigning
        // .value directly needs the callback to run on the main thread.
        requestInteractor.getUpdatedRequestsCount().withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                },
                onNext = {
                    updatedRequestsCount.value = it
                }
            )
            .addTo(compositeDisposable)
    }

    fun getVerminDetails(verminId: Int, verminGroupId: Int, cultureId: Int) {

        // An unrecognised group id, for example 99, falls to else and emits a bare Any(), so
        // observers still get a value.
        val details = when (verminGroupId) {
            VerminGroupEnum.Disease.id -> belrinixRepository.getDiseaseDetails(verminId, cultureId)
            VerminGroupEnum.Insect.id -> belrinixRepository.getInsectDetails(verminId, cultureId)
            VerminGroupEnum.Weed.id -> belrinixRepository.getWeedDetails(verminId, cultureId)
            else -> Single.just(Any())
        }
        // Every call adds a new subscription without cancelling earlier ones, so overlapping calls
        // leave whichever result finishes last.
        val disposable = details.withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io()).subscribeBy(
            onError = {
                it.printStackTrace()
            },
            onSuccess = {
                this.details.value = it
            }
        )
        disposable.addTo(compositeDisposable)
    }
}
