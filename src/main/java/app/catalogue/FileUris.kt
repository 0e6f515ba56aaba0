package app.catalogue

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/** Files and content URIs for images the app shares. */
object FileUris {

    /** The file path of an image picked with the image picker, which hands it over with the image. */
    @JvmStatic
    fun resolvePath(context: Context, image: com.esafirm.imagepicker.model.Image): String? = image.path

    /**
     * Downloads the image at url, writes the order summary in a white band under it, saves the
     * result as fileName in the external cache and returns its shareable URI (null on any failure).
     * Runs network and disk work: call it off the main thread.
     */
    @JvmStatic
    fun generateImage(context: Context, url: String, fileName: String, summary: String): Uri? {
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 20000
            conn.readTimeout = 20000
            val source = conn.inputStream.use { BitmapFactory.decodeStream(it) } ?: return null
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
                textSize = (source.width / 28f).coerceAtLeast(14f)
            }
            val pad = (paint.textSize / 2).toInt()
            val layout = StaticLayout.Builder.obtain(summary, 0, summary.length, paint, source.width - 2 * pad)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build()
            val out = Bitmap.createBitmap(source.width, source.height + layout.height + 2 * pad, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(source, 0f, 0f, null)
            canvas.save()
            canvas.translate(pad.toFloat(), (source.height + pad).toFloat())
            layout.draw(canvas)
            canvas.restore()
            val dir = context.externalCacheDir ?: context.cacheDir
            val file = File(dir, fileName)
            FileOutputStream(file).use { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            FileProvider.getUriForFile(context, "com.evravan.jewelflowpro.uniquechains.provider", file)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A file path for a picked image that the uploader can read: the image's own path when that
     * file exists, else a copy of its content URI written to the cache folder.
     */
    @JvmStatic
    fun getCachedImagePath(context: Context, image: com.esafirm.imagepicker.model.Image): String {
        val path = image.path
        if (path != null && File(path).exists()) return path
        return try {
            val source = if (path != null && path.startsWith("content:")) Uri.parse(path) else image.uri
            val target = File(context.cacheDir, image.name ?: ("image_" + image.id + ".jpeg"))
            context.contentResolver.openInputStream(source)!!.use { input ->
                FileOutputStream(target).use { output -> input.copyTo(output) }
            }
            target.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            path ?: ""
        }
    }
}
