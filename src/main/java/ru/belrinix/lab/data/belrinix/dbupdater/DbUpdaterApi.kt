/*
 * Retrofit endpoints: one fetches the server's database version, and the other streams a file from
 * a full URL without buffering it in memory.
 */
package ru.belrinix.lab.data.belrinix.dbupdater

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DbUpdaterApi {

    @GET("database/getVersion")
    fun getDatabaseVersion(): Single<DbVersionResponse>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Single<Response<ResponseBody>>
}
