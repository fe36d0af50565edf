/*
 * Loads the details of one warning and publishes them, together with a loading status and an
 * updated-requests count, through LiveData. The count subscription starts in init.
 * getWarningDetails follows the interactor's warnings stream, finds the requested warning, and
 * fetches its culture and vermin details together, merging them into a WarningDetails. Every
 * subscription is added to compositeDisposable from BaseViewModel.
 */
package ru.belrinix.lab.ui.vermin.warning.details

import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.data.belrinix.model.BaseDetails
import ru.belrinix.lab.data.belrinix.model.Culture
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.data.request.remote.model.Warning
import ru.belrinix.lab.data.request.remote.model.WarningDetails
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.utils.VerminGroupEnum
import ru.belrinix.lab.utils.ext.withSchedulers
import ru.belrinix.lab.utils.ext.withStatus

class WarningDetailsViewModel(
    private val belrinixRepository: BelrinixRepository,
    private val requestInteractor: RequestInteractor
) : BaseViewModel() {

    val warningDetails = MutableLiveData<WarningDetails>()
    val warningDetailsStatus = MutableLiveData<Status>()
    val updatedRequestsCount = MutableLiveData<Int>()

    init {
        requestInteractor.getUpdatedRequestsCount()
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = { updatedRequestsCount.value = it }
                )
                .addTo(compositeDisposable)
    }

    fun getWarningDetails(warningId: Int) {
            // If no warning has warningId, first throws NoSuchElementException, which ends the
            // whole stream via onError so later lists are ignored. distinctUntilChanged compares
            // ids only, so a new list with the same warning triggers no reload even if its other
            // fields changed. Each call adds one more subscription.
            requestInteractor.warningsSubject
                    .map { it.first { warning -> warning.id == warningId } }
                    .distinctUntilChanged { old, new -> old.id == new.id }
                    .flatMap { loadCultureAndVermin(it).toObservable() }
                    .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                    .withStatus(warningDetailsStatus)
                    .subscribeBy(
                            onError = { it.printStackTrace() },
                            onNext = { warningDetails.value = it }
                    )
                    .addTo(compositeDisposable)
    }

    /**
     * zip emits only after both sources succeed. A failed culture load falls back to an empty
     * Culture(), but a failure in getDetails fails the whole Single and ends the outer stream.
     */
    private fun loadCultureAndVermin(warning: Warning): Single<WarningDetails> =
            Single.zip(
                    belrinixRepository.getCulture(warning.cultureid).onErrorResumeNext(Single.just(Culture())),
                    getDetails(warning.verminid, warning.cultureid),
                    BiFunction { culture: Culture, details: BaseDetails ->
                        WarningDetails(
                                warning.id,
                                warning.datecreated,
                                warning.message,
                                details,
                                culture
                        )
                    }
            )

    private fun getDetails(verminId: Int, cultureId: Int) =
            belrinixRepository.getVermin(verminId).flatMap {
                // The vermin's group id picks which detail request to make. A null group, or an id
                // that matches none of the three groups, yields an empty BaseDetails instead of an
                // error.
                when (it.verminGroup?.id) {
                    VerminGroupEnum.Disease.id -> belrinixRepository.getDiseaseDetails(verminId, cultureId)
                    VerminGroupEnum.Insect.id -> belrinixRepository.getInsectDetails(verminId, cultureId)
                    VerminGroupEnum.Weed.id -> belrinixRepository.getWeedDetails(verminId, cultureId)
                    else -> Single.just(BaseDetails())
                }
            }
}
