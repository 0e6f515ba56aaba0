package app.catalogue

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/** Downloads product images into the cache and shares them through the app's FileProvider. */
class ImageHelper(val activity: Activity) {

    /** Saves the image at url as a cache file and returns its shareable URI, or null on failure. Off the main thread. */
    fun download(url: String, index: Int): Uri? {
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 20000
            conn.readTimeout = 20000
            val dir = activity.externalCacheDir ?: activity.cacheDir
            val name = url.substringAfterLast('/').substringBefore('?').ifEmpty { "image" }
            val file = File(dir, "share_${index}_$name")
            conn.inputStream.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
            FileProvider.getUriForFile(activity, "com.evravan.jewelflowpro.uniquechains.provider", file)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Opens the share chooser for the images. */
    fun share(uris: ArrayList<Uri>) {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.type = "image/*"
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "Share Image"))
    }
}
