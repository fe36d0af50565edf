/*
 * Shows a back-camera preview through Fotoapparat, takes a photo, lets the user rotate, discard or
 * accept it, and saves accepted photos as JPEG files in the public Pictures directory. The path of
 * each saved file goes to the shared request model. onViewCreated builds the camera and wires
 * every button, onResume starts the camera only when camera and storage permissions are held, and
 * onPause stops it. showResult switches the screen between live-preview mode and review mode. The
 * camera lives in a lateinit field assigned in onViewCreated, which the lifecycle methods and
 * toggleFlash all rely on.
 */
package ru.belrinix.lab.ui.request.camera

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.toBitmap
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.github.chrisbanes.photoview.PhotoView

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.parameter.Flash
import io.fotoapparat.selector.back
import io.fotoapparat.selector.off
import io.fotoapparat.selector.on
import io.fotoapparat.view.CameraView

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

import org.koin.android.viewmodel.ext.android.sharedViewModel

import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.request.RequestSharedViewModel
import ru.belrinix.lab.utils.getResized
import ru.belrinix.lab.utils.getRotated

class CameraFragment : BaseFragment() {

    /**
     * Scoped to the activity by Koin's sharedViewModel, so photos added here are seen by the other
     * request screens that share it.
     */
    private val sharedModel by sharedViewModel<RequestSharedViewModel>()
    /**
     * Its shouldGoBack flag decides whether accepting a photo pops back or moves forward to
     * request creation.
     */
    private val args by navArgs<CameraFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getToolbar().setBackgroundColor(Color.BLACK)
        context?.let {
            // Camera errors are only printed to the log; no message is shown to the user.
            fotoapparat = Fotoapparat(
                context = it,
                view = requireView().findViewById<CameraView>(R.id.cv_camera),
                lensPosition = back(),
                cameraErrorCallback = {
                    it.printStackTrace()
                }
            )
        }

        // Spins the shutter button one full turn every 2000 ms, repeating without end, from
        // capture until showResult cancels it when the bitmap arrives.
        val shutterRotate = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageButton>(R.id.b_camera_shutter),
            View.ROTATION,
            0f,
            360f
        )
        shutterRotate.duration = 2000
        shutterRotate.repeatCount = ObjectAnimator.INFINITE
        shutterRotate.interpolator = LinearInterpolator()

        requireView().findViewById<ImageButton>(R.id.b_camera_shutter).setOnClickListener {
            shutterRotate.start()
            val photoResult = fotoapparat.takePicture()
            // The bitmap is delivered asynchronously; showResult ignores a null bitmap.
            photoResult.toBitmap().whenAvailable { photo ->
                showResult(true, photo?.bitmap, shutterRotate)
            }
        }
        // The label under the shutter forwards its tap, so both start the same capture.
        requireView().findViewById<TextView>(R.id.tv_camera_shutter).setOnClickListener {
            requireView().findViewById<ImageButton>(R.id.b_camera_shutter).performClick()
        }
        requireView().findViewById<ImageButton>(R.id.b_camera_rotate).setOnClickListener {
            val resultView = requireView().findViewById<PhotoView>(R.id.pv_camera_result)
            // Replaces the displayed bitmap with a copy turned by 90 degrees, so the accepted file
            // has whatever rotation the user left on screen.
            resultView.setImageBitmap(resultView.drawable.toBitmap().getRotated(90f))
        }
        requireView().findViewById<ImageButton>(R.id.b_camera_flash).setOnClickListener {
            toggleFlash()
        }
        requireView().findViewById<ImageButton>(R.id.b_camera_cancel).setOnClickListener {
            showResult(false)
        }
        requireView().findViewById<ImageButton>(R.id.b_camera_accept).setOnClickListener {
            // Saving is attempted only when external storage is mounted, otherwise the tap does
            // nothing. A null path from saveImage skips both adding the photo and navigating.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
                saveImage(requireView().findViewById<PhotoView>(R.id.pv_camera_result).drawable.toBitmap())?.let {
                    sharedModel.addPhoto(it)
                    if (args.shouldGoBack) findNavController().popBackStack()
                    else findNavController().navigate(CameraFragmentDirections.actionCameraFragmentToRequestCreationFragment())
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Hide the status bar while the camera is shown
        @Suppress("DEPRECATION")
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        // Both permissions are needed: the camera for the preview and storage for saveImage. The
        // permission callback is empty, so after a grant the camera starts on the next onResume.
        if (permissionsManager.havePermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
            fotoapparat.start()
        else permissionsManager.requestPermissions(
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
        }
    }

    override fun onPause() {
        // Releases the camera whenever the fragment leaves the foreground, matching the start in
        // onResume.
        fotoapparat.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        // Undoes the full-screen flag from onResume so the status bar returns on other screens.
        @Suppress("DEPRECATION")
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        super.onDestroyView()
    }

    /**
     * show=true with a photo enters review mode, and show=false returns to preview mode. The
     * displayed bitmap passes through getResized(1000), and that displayed version, not the raw
     * capture, is what accept saves.
     */
    fun showResult(show: Boolean, photo: Bitmap? = null, shutterRotate: ObjectAnimator? = null) {
        if (show) {
            if (photo != null) {
                requireView().findViewById<PhotoView>(R.id.pv_camera_result).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.b_camera_rotate).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.b_camera_cancel).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.b_camera_accept).visibility =
                    View.VISIBLE
                requireView().findViewById<CameraView>(R.id.cv_camera).visibility = View.INVISIBLE
                requireView().findViewById<ImageButton>(R.id.b_camera_shutter).visibility =
                    View.GONE
                requireView().findViewById<ImageButton>(R.id.b_camera_flash).visibility =
                    View.GONE
                requireView().findViewById<PhotoView>(R.id.pv_camera_result)
                    .setImageBitmap(photo.getResized(1000))
                // Stops the shutter spin only once a real photo is shown.
                shutterRotate?.cancel()
            }
        } else {
            // Preview mode hides the review controls and brings back the camera, shutter and flash
            // buttons.
            requireView().findViewById<PhotoView>(R.id.pv_camera_result).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.b_camera_rotate).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.b_camera_cancel).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.b_camera_accept).visibility = View.GONE
            requireView().findViewById<CameraView>(R.id.cv_camera).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.b_camera_shutter).visibility =
                View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.b_camera_flash).visibility = View.VISIBLE
        }
        // Each button's word shows and hides with its button.
        mapOf(R.id.b_camera_flash to R.id.tv_camera_flash, R.id.b_camera_shutter to R.id.tv_camera_shutter,
            R.id.b_camera_cancel to R.id.tv_camera_cancel, R.id.b_camera_rotate to R.id.tv_camera_rotate,
            R.id.b_camera_accept to R.id.tv_camera_accept).forEach { (button, label) ->
            requireView().findViewById<View>(label).visibility = requireView().findViewById<View>(button).visibility
        }
    }

    private lateinit var fotoapparat: Fotoapparat
    private fun toggleFlash() {
        val flashResource: Int
        // await blocks until the camera reports its parameters. Only Flash.Off counts as off, so
        // any other mode, such as auto, is switched to off on the next tap.
        if (fotoapparat.currentParameters.await().flashMode is Flash.Off) {
            fotoapparat.updateConfiguration(UpdateConfiguration(flashMode = on()))
            flashResource = R.drawable.ic_flash_on

        } else {
            fotoapparat.updateConfiguration(UpdateConfiguration(flashMode = off()))
            flashResource = R.drawable.ic_flash_off

        }
        // The icon reflects the mode just requested.
        requireView().findViewById<ImageButton>(R.id.b_camera_flash).setImageResource(flashResource)
    }

    @SuppressLint("SimpleDateFormat")
    private fun saveImage(finalBitmap: Bitmap): String? = try {
        val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .toString()
        // Saved files go to a fixed subfolder of the public Pictures directory, which mkdirs
        // creates if needed.
        val myDir = File("$root/Belrinix Lab RU")
        myDir.mkdirs()
        // Names have one-second resolution (yyyyMMdd_HHmmss). Two saves within the same second
        // produce the same name, so the earlier file is deleted and replaced.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val fname = "$timeStamp.jpg"
        val file = File(myDir, fname)
        if (file.exists())
            file.delete()
        // Quality 100 is the maximum JPEG quality; use closes the stream when writing fails too.
        FileOutputStream(file).use { out ->
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        }
        // Any exception while creating, writing or compressing the file is printed, and the method
        // returns null instead of a path.
        file.path
    } catch (t: Throwable) {
        t.printStackTrace()
        null
    }

    /**
     * BaseFragment uses this toolbar; onViewCreated paints it black to match the camera screen.
     */
    override fun getToolbar(): Toolbar = requireView().findViewById(R.id.t_toolbar)

    /**
     * The layout BaseFragment inflates, holding every view id looked up here.
     */
    override fun getLayout(): Int =
        R.layout.fragment_camera
}
