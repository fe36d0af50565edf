/*
 * Base for view models: subscriptions added to compositeDisposable are disposed when the view
 * model is cleared.
 */
package ru.belrinix.lab.ui.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel : ViewModel() {

    val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    enum class Status { LOADING, SUCCESS, ERROR }
}
