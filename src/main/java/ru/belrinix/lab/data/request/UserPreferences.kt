/*
 * Keeps the user, push token and read-warning ids as separate Hawk entries, each under its own
 * fixed key. Getters return null when nothing was stored.
 */
package ru.belrinix.lab.data.request

import com.orhanobut.hawk.Hawk
import ru.belrinix.lab.data.request.remote.model.User

class UserPreferences {

    fun getUser(): User? {
        return Hawk.get(KEY_USER)
    }

    fun saveUser(user: User): Boolean {
        return Hawk.put(KEY_USER, user)
    }

    fun getPushToken(): String? {
        return Hawk.get(KEY_PUSH_TOKEN)
    }

    fun savePushToken(token: String): Boolean {
        return Hawk.put(KEY_PUSH_TOKEN, token)
    }

    fun saveReadedWarningsIds(ids: List<Int>): Boolean {
        return Hawk.put(KEY_READED_WARNINGS, ids)
    }

    fun getReadedWarningsIds(): List<Int>? {
        return Hawk.get(KEY_READED_WARNINGS)
    }

    companion object {

        /**
         * Renaming a key leaves data saved under the old name unreachable.
         */
        private const val KEY_USER = "user"
        private const val KEY_PUSH_TOKEN = "push_token"
        private const val KEY_READED_WARNINGS = "readed_warnings"
    }
}
