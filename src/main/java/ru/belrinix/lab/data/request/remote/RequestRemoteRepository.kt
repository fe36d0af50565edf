package ru.belrinix.lab.data.request.remote

import io.reactivex.Single
import ru.belrinix.lab.data.request.remote.model.AddRequestResponse
import ru.belrinix.lab.data.request.remote.model.BaseResponse
import ru.belrinix.lab.data.request.remote.model.EditRequestResponse
import ru.belrinix.lab.data.request.remote.model.RequestBody
import ru.belrinix.lab.data.request.remote.model.UserResponse
import ru.belrinix.lab.data.request.remote.model.Warning
import ru.belrinix.lab.utils.ext.data.fieldMap

/**
 * Thin pass-through over the API: it adds no threading, retries or error mapping, so callers
 * handle all of these.
 */
class RequestRemoteRepository(
        private val api: RequestApi
) {
    fun registerPushToken(UDID: String, token: String): Single<BaseResponse> =
            api.addPushDevice(UDID, token)

    fun getRequestsByUDID(UDID: String): Single<UserResponse> = api.getRequestsByUDID(UDID)

    /**
     * The request body is flattened into form fields before posting, and the same conversion is
     * used for both add and edit. It runs on subscription, so a photo that can't be read fails
     * the request instead of the caller.
     */
    fun addRequest(request: RequestBody): Single<AddRequestResponse> =
            Single.defer { api.addRequest(request.fieldMap) }

    fun editRequest(request: RequestBody): Single<EditRequestResponse> =
            Single.defer { api.editRequest(request.fieldMap) }

    fun removeRequest(requestId: Int): Single<BaseResponse> =
            api.removeRequest(requestId)

    fun getWarnings(): Single<List<Warning>> =
            api.getWarnings()
}
