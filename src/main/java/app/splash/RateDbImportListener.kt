package app.splash

import logging.Logger2
import app.data.DiamondDbHelper
import app.util3.AppUtils
import callbacks.FileDownloadListener
import com.evravan.jewelflowpro.feature_splash.SplashActivity
import java.io.File
import java.io.IOException

/**
 * The downloaded rate database (a zip) is unpacked into a new folder of the external cache and
 * replaces the diamond database; then startup goes on with afterRateDbImport. This is what
 * app.matrix.coroutines.KamPageListener kind 6 does (that merged class does not compile).
 */
class RateDbImportListener(
    private val fileNameWithExtension: String,
    private val activity: SplashActivity
) : FileDownloadListener {

    override fun importDownloadedFile(file: File) {
        var fileName = "rateDb"
        // keep the part of the name before the last "."
        if (fileNameWithExtension.indexOf(".") > 0) {
            fileName = fileNameWithExtension.substring(0, fileNameWithExtension.lastIndexOf("."))
        }
        // The timestamp suffix gives each import a new folder.
        val folder = File(activity.externalCacheDir.toString() + "/ext_" + fileName + "_" + System.currentTimeMillis())
        if (!folder.exists()) folder.mkdir()
        // An IOException is only logged. afterRateDbImport runs whether or not the database was
        // replaced.
        try {
            DiamondDbHelper(activity) // sets the database path to this app's data folder
            DiamondDbHelper.replaceDatabase(AppUtils.unzipFile(file, folder))
        } catch (e: IOException) {
            e.printStackTrace()
            e.localizedMessage?.let { Logger2.v("FILE_DOWNLOAD_error", it) }
        }
        activity.afterRateDbImport()
    }
}
