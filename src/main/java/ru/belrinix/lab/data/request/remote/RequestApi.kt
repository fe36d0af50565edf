/*
 * Retrofit interface to the request backend, with every call returning a Single that performs the
 * HTTP call when subscribed.
 */
package ru.belrinix.lab.data.request.remote

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import ru.belrinix.lab.data.request.remote.model.AddRequestResponse
import ru.belrinix.lab.data.request.remote.model.BaseResponse
import ru.belrinix.lab.data.request.remote.model.EditRequestResponse
import ru.belrinix.lab.data.request.remote.model.UserResponse
import ru.belrinix.lab.data.request.remote.model.Warning

interface RequestApi {

    /**
     * Registers a device for push, sending the device id as the udid field and the token as
     * pushudid.
     */
    @FormUrlEncoded
    @POST("pushAndroid/addPushDevice")
    fun addPushDevice(
            @Field("udid") udid: String,
            @Field("pushudid") token: String
    ): Single<BaseResponse>

    @GET("requests/getOrdersByDeviceId/{udid}")
    fun getRequestsByUDID(@Path("udid") udid: String): Single<UserResponse>

    /**
     * Add and edit post form fields to the same path, so the only difference in this code is the
     * response type expected.
     */
    @FormUrlEncoded
    @POST("users")
    fun addRequest(@FieldMap fieldMap: Map<String, String>): Single<AddRequestResponse>

    @FormUrlEncoded
    @POST("users")
    fun editRequest(@FieldMap fieldMap: Map<String, String>): Single<EditRequestResponse>

    /**
     * Closes a request with a PUT that has no body; the id travels only in the path.
     */
    @PUT("requests/setCloseStatus/{requestId}")
    fun removeRequest(@Path("requestId") requestId: Int): Single<BaseResponse>

    /**
     * Fetches the warning list for Android as a JSON array.
     */
    @GET("pushLogs/android")
    fun getWarnings(): Single<List<Warning>>
}
