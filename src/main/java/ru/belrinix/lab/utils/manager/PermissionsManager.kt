package ru.belrinix.lab.utils.manager

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class PermissionsManager {

    lateinit var fragment: Fragment

    private val requests = HashMap<Int, Pair<List<String>, () -> (Unit)>>()

    fun havePermissions(vararg permissions: String): Boolean {
        return permissions.map {
            // A fragment without a context counts as not granted for that permission.
            fragment.context?.let { context -> ContextCompat.checkSelfPermission(context, it) } == PackageManager.PERMISSION_GRANTED
        }.all { it }
    }

    fun requestPermissions(permissions: Array<String>, listener: () -> (Unit)) {
        // Request code is derived from the permission names
        val requestCode = permissions.sumBy { it.length }
        requests[requestCode] = Pair(permissions.toList(), listener)
        fragment.requestPermissions(permissions, requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty result means the request was cancelled, which grants nothing.
        if (requests.containsKey(requestCode) && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            requests[requestCode]?.second?.invoke()
            requests.remove(requestCode)
        } else if (requests.containsKey(requestCode) && permissions.any { fragment.shouldShowRequestPermissionRationale(it) }) {
            // A denial is asked again while Android still shows the question; once the user
            // denies for good, or for an unknown code, nothing is asked.
            fragment.requestPermissions(permissions, requestCode)
        }
    }

}
