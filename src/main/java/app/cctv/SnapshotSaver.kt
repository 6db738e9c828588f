/*
 * Saves one frame from a WebRTC renderer as a JPEG in the gallery's DCIM/QuariLor folder. It uses
 * a MediaStore insert on Android 10 and later, and a direct file write plus a media scan on older
 * versions. The activity's frameBitmap field acts as a busy flag. Cleanup then runs on the UI
 * thread.
 */
package app.cctv

import android.content.ContentValues
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import com.garlarel.quarilor.R
import com.garlarel.quarilor.VideoActivity
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.webrtc.EglRenderer

class SnapshotSaver(val activity: VideoActivity): EglRenderer.FrameListener {
    override fun onFrame(bitmap: Bitmap) {
        // Setting frameBitmap first makes later frames skip all work until the UI-thread reset
        // clears it.
        if (activity.frameBitmap == null) {
            activity.frameBitmap = bitmap
            val formatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            // The name is the timestamp alone; only the older branch appends ".jpeg", while
            // MediaStore relies on the MIME type.
            val filename = formatter.format(Calendar.getInstance().timeInMillis)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/QuariLor")
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                values.put(MediaStore.Images.Media.IS_PENDING, 1)

                val uri = activity.appContext.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                ) as Uri

                activity.appContext.contentResolver.openFileDescriptor(uri, "w").use {
                    FileOutputStream(it!!.fileDescriptor).use {
                        // Quality 100 is the maximum JPEG quality.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        it.close()
                        Toast.makeText(activity.appContext, activity.getString(R.string.save_photo_done), Toast.LENGTH_SHORT).show()
                    }
                }

                // The same ContentValues are reused, so the update resends the other columns with
                // IS_PENDING now 0.
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                activity.appContext.contentResolver.update(uri, values, null, null)
            } else {
                val folder =
                    "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)}/QuariLor"
                val file = File(folder)
                if (!file.exists()) {
                    // mkdir creates only the QuariLor level, not missing parents.
                    file.mkdir()
                }

                val myFile = "$file/$filename.jpeg"
                val imageFile = File(myFile)
                imageFile.createNewFile()

                val output = FileOutputStream(imageFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                output.close()
                // The scan makes the new file appear in the media index.
                MediaScannerConnection.scanFile(
                    activity.appContext,
                    arrayOf(imageFile.path),
                    null,
                    ScanCompletionListener
                )
                Toast.makeText(activity.appContext, activity.getString(R.string.save_photo_done), Toast.LENGTH_SHORT).show()
            }

            // Only one frame is captured: detach the listener and reset for the next snapshot
            activity.runOnUiThread {
                // The listener is removed before the flag is cleared, so the next snapshot
                // requires adding it again.
                activity.binding.remoteRenderer.removeFrameListener(activity.snapshotListener)
                activity.frameBitmap = null
            }
        }
    }

    /**
     * Ignores the scan result.
     */
    object ScanCompletionListener : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
        }
    }
}
