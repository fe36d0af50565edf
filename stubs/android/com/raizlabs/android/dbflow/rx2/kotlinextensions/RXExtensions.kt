// Stand-in for DBFlow's RxJava 2 Kotlin extensions: a query run as Single, Maybe, Flowable or Completable.
package com.raizlabs.android.dbflow.rx2.kotlinextensions

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.From
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

fun <T : Any> From<T>.rx() = RXModelQueriable(this)

class RXModelQueriable<T : Any>(private val queriable: From<T>) {

    fun queryList(): Single<List<T>> = Single.fromCallable { queriable.queryList() }

    /**
     * Completes empty when no row matches.
     */
    fun querySingle(): Maybe<T> = Maybe.fromCallable { queriable.querySingle() }

    fun execute(): Completable = Completable.fromAction { queriable.execute() }

    /**
     * Emits the query at once and again after each save or delete on its table.
     */
    fun observeOnTableChanges(): Flowable<From<T>> = Flowable.create({ emitter ->
        val observer = Runnable { emitter.onNext(queriable) }
        FlowManager.addTableObserver(queriable.table, observer)
        emitter.setCancellable { FlowManager.removeTableObserver(queriable.table, observer) }
        emitter.onNext(queriable)
    }, BackpressureStrategy.LATEST)
}
