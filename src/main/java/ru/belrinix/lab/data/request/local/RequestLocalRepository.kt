/*
 * Stores pending request status updates in the local DBFlow database. Writes go through the
 * table's model adapter, reads come back as a stream tied to table changes, and deletes match by
 * request id. Every method returns an Rx type, so the database is touched only when the result is
 * subscribed.
 */
package ru.belrinix.lab.data.request.local

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.rx2.kotlinextensions.rx
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.Select
import io.reactivex.Completable
import io.reactivex.Flowable
import ru.belrinix.lab.data.request.local.model.StatusUpdate
import ru.belrinix.lab.data.request.local.model.StatusUpdate_Table

class RequestLocalRepository {

    /**
     * save inserts or updates by the requestId primary key, so a second update for the same
     * request replaces the first.
     */
    fun saveStatusUpdate(update: StatusUpdate): Completable =
            Completable.fromCallable {
                val databaseWrapper = FlowManager.getWritableDatabaseForTable(StatusUpdate::class.java)
                FlowManager.getModelAdapter(StatusUpdate::class.java).save(update, databaseWrapper)
            }

    /**
     * The whole query re-runs on each table change, so subscribers always get the complete current
     * list rather than the changed rows.
     */
    fun getStatusUpdates(): Flowable<List<StatusUpdate>> =
            Select().from(StatusUpdate::class.java)
                    .rx()
                    .observeOnTableChanges()
                    .map { it.queryList() }

    /**
     * Deletes rows whose requestId matches; because requestId is the primary key, at most one row
     * is removed.
     */
    fun removeStatusUpdate(requestId: Int): Completable =
            Delete().from(StatusUpdate::class.java)
                    .where(StatusUpdate_Table.requestId.withTable().eq(requestId))
                    .rx()
                    .execute()
}
