/*
 * Flattens a request body into a string-to-string map of form fields, including photos encoded as
 * strings. Most fields are always set, with numbers converted by toString, while imageids, orderid
 * and comments are added only when non-null. Each photo path is decoded, recompressed as JPEG at
 * quality 40, decoded again, resized with getResized(1000), encoded with encodeToString and stored
 * under photo1, photo2 and so on. Every read of fieldMap rebuilds the map and re-encodes all
 * images.
 */
package ru.belrinix.lab.utils.ext.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.HashMap
import ru.belrinix.lab.data.request.remote.model.RequestBody
import ru.belrinix.lab.utils.encodeToString
import ru.belrinix.lab.utils.getResized

val RequestBody.fieldMap: HashMap<String, String>
    get() {
        val fields = HashMap<String, String>()
        fields["q"] = this.q
        fields["phone"] = this.phone
        fields["latitude"] = this.latitude.toString()
        fields["longitude"] = this.longitude.toString()
        fields["udid"] = this.udid
        fields["culturesId"] = this.culturesId.toString()
        fields["device_os"] = this.device_os
        fields["descriptions"] = this.description
        fields["version"] = this.version
        fields["email"] = this.email
        fields["key"] = this.key
        fields["username"] = this.username
        fields["vermin_type_id"] = this.verminGroupId.toString()
        // A list such as [3, 7] becomes the single field value "3,7".
        this.imageIdsToRemove?.let { fields["imageids"] = it.joinToString(",") }
        this.orderId?.let { fields["orderid"] = it.toString() }
        this.comments?.let { fields["comments"] = it }
        this.photos.forEachIndexed { index, s ->
            val stream = ByteArrayOutputStream()
            // decodeFile returns null for an unreadable file, so the compress call then throws and
            // the request fails with an error.
            val imagePost = BitmapFactory.decodeFile(s)
            imagePost.compress(Bitmap.CompressFormat.JPEG, 40, stream)
            val byteArray = stream.toByteArray()
            val compressedImage = BitmapFactory.decodeStream(ByteArrayInputStream(byteArray))
            fields["photo${index + 1}"] =
                compressedImage.getResized(1000).encodeToString()
        }
        return fields
    }
