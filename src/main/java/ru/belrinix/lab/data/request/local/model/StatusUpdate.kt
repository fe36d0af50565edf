/*
 * Holds one row per request: the request id is the primary key and statusId is the status last
 * saved for it.
 */
package ru.belrinix.lab.data.request.local.model

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import ru.belrinix.lab.data.request.local.RequestDatabase

@Table(database = RequestDatabase::class)
class StatusUpdate(
        @PrimaryKey var requestId: Int = 0,
        @Column var statusId: Int = 0
)
