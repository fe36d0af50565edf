package ru.belrinix.lab.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.koin.android.viewmodel.ext.android.getViewModel
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.request.RequestSharedViewModel
import java.io.File

/**
 * Hosts the navigation graph. Images picked in the gallery (request code 1, started by the request
 * and comparison screens) are copied to a file whose path goes to RequestSharedViewModel.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Code 1 must match openImageChooser. data is null when the user backs out of the picker.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && uri != null) {
            // The timestamp gives each pick its own file. Nothing here deletes these files from
            // the cache.
            val file = File(cacheDir, "picked_${System.currentTimeMillis()}.jpg")
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            // From the activity's store, so this is the instance the fragments hold.
            getViewModel<RequestSharedViewModel>().addPhoto(file.absolutePath)
        }
    }
}
