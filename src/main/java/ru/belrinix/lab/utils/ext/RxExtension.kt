/*
 * RxJava helpers that attach schedulers and mirror a stream's lifecycle into a LiveData status.
 * The status becomes loading on subscribe, error on failure, and success on each item or on
 * completion.
 */
package ru.belrinix.lab.utils.ext

import androidx.lifecycle.MutableLiveData

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

import ru.belrinix.lab.ui.base.BaseViewModel

/**
 * subscribeOn picks where the source runs wherever it sits in the chain, while observeOn picks
 * where results are delivered.
 */
fun <T> Observable<T>.withSchedulers(observeOn: Scheduler, subscribeOn: Scheduler): Observable<T> = observeOn(observeOn).subscribeOn(subscribeOn)

fun <T> Flowable<T>.withSchedulers(observeOn: Scheduler, subscribeOn: Scheduler): Flowable<T> = observeOn(observeOn).subscribeOn(subscribeOn)

fun <T> Single<T>.withSchedulers(observeOn: Scheduler, subscribeOn: Scheduler): Single<T> = observeOn(observeOn).subscribeOn(subscribeOn)

fun Completable.withSchedulers(observeOn: Scheduler, subscribeOn: Scheduler): Completable = observeOn(observeOn).subscribeOn(subscribeOn)

/**
 * Success is posted for every item. An Observable that completes with no items leaves the status
 * at loading.
 */
fun <T> Observable<T>.withStatus(status: MutableLiveData<BaseViewModel.Status>): Observable<T> = doOnSubscribe { status.postValue(BaseViewModel.Status.LOADING) }
    .doOnError { status.postValue(BaseViewModel.Status.ERROR) }
    .doOnNext { status.postValue(BaseViewModel.Status.SUCCESS) }

fun <T> Single<T>.withStatus(status: MutableLiveData<BaseViewModel.Status>): Single<T> = doOnSubscribe { status.postValue(BaseViewModel.Status.LOADING) }
    .doOnError { status.postValue(BaseViewModel.Status.ERROR) }
    .doOnSuccess { status.postValue(BaseViewModel.Status.SUCCESS) }

/**
 * Sets the value directly instead of posting it, so these callbacks must run on the main thread.
 */
fun Completable.withStatus(status: MutableLiveData<BaseViewModel.Status>): Completable = doOnSubscribe { status.value = BaseViewModel.Status.LOADING }
    .doOnError { status.value = BaseViewModel.Status.ERROR }
    .doOnComplete { status.value = BaseViewModel.Status.SUCCESS }
