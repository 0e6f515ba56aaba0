/*
 * Runs a no-argument callback chosen by the mode given at construction. The modes start a
 * catalogue add or remove request for a MatrixFragment, dismiss a NamedWishlistDialog, list a
 * ClassLoader's class path roots as okio file system and path pairs, or read whether an
 * OnBackPressedDispatcher has enabled callbacks. The target is cast to the type its mode expects,
 * so a mismatched pair throws ClassCastException.
 */
package app.dispatch

import androidx.activity.OnBackPressedDispatcher
import app.catalogue.AppState
import androidx.lifecycle.liveData
import com.evravan.jewelflowpro.feature_matrix.ui.FunctionObserver
import app.matrix.coroutines.AddProductInCatalogueCoroutine
import app.matrix.coroutines.DeleteProductFromCatalogue
import app.sheet.NamedWishlistDialog
import app.ui2.showLoader
import java.io.File
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import okio.Path.Companion.toPath
import okio.openZip
import java.io.IOException
import java.net.URI
import java.util.Collections

class BackgroundTask(private val target: Any,
                     private val mode: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (mode) {
            0 -> {
                (this.target as MatrixFragment).also {
                    // Only a case-insensitive match of REMOVE_PRODUCT removes; any other mode
                    // value adds the products.
                    if (it.matrixParams.myCatalogueManageProductMode.equals("REMOVE_PRODUCT", ignoreCase = true)) {
                        it.showLoader(true)
                        // Both paths send the same comma-joined ids, so a history holding 12 and
                        // 40 becomes "12,40".
                        val productIds = AppState.getInstance().searchHistory.joinToString(",")
                        val viewModel = it.viewModel
                        // Either result reaches ActionLambda mode 0, which hides the loader shown
                        // above and hands the result to MatrixFragment.handleResult. Observing on
                        // the view lifecycle owner stops delivery once the view is destroyed.
                        DeleteProductFromCatalogue(viewModel, it.matrixParams.myCatalogueId, productIds)().observe(it.getViewLifecycleOwner(), FunctionObserver<Any?> { result -> ActionLambda(it, 0)(result) })
                    } else {
                        it.showLoader(true)
                        val productIds = AppState.getInstance().searchHistory.joinToString(",")
                        val viewModel = it.viewModel
                        liveData { AddProductInCatalogueCoroutine(viewModel, it.matrixParams.myCatalogueId, productIds, it.matrixParams.whichMaster).run(this) }.observe(it.getViewLifecycleOwner(), FunctionObserver<Any?> { result -> ActionLambda(it, 0)(result) })
                    }
                }
                Unit
            }
            1 -> { (this.target as NamedWishlistDialog).dismiss() }
            2 -> {
                (this.target as ClassLoader).let { classLoader: ClassLoader ->
                    // okio keeps its ResourceFileSystem internal: the class loader is the target and the system file system reads the roots.
                    // Directory roots on the class path.
                    val fileRoots = Collections.list(classLoader.getResources("")).mapNotNull { url ->
                        if (url.protocol == "file") Pair(FileSystem.SYSTEM, File(url.toURI()).toOkioPath()) else null
                    }
                    // Jar roots on the class path, each opened as a zip file system.
                    val jarRoots = Collections.list(classLoader.getResources("META-INF/MANIFEST.MF")).mapNotNull { url ->
                        val urlString = url.toString()
                        if (!urlString.startsWith("jar:file:")) return@mapNotNull null
                        val separatorIndex = urlString.lastIndexOf("!")
                        if (separatorIndex == -1) return@mapNotNull null
                        // Dropping the four-character jar: prefix and everything from the last !
                        // leaves the jar's own URI, so jar:file:/libs/a.jar!/META-INF/MANIFEST.MF
                        // yields file:/libs/a.jar.
                        val zipPath = File(URI.create(urlString.substring(4, separatorIndex))).toOkioPath()
                        val fileSystem = FileSystem.SYSTEM
                        val zipFileSystem = fileSystem.openZip(zipPath)
                        Pair(zipFileSystem, "/".toPath())
                    }
                    // Directory roots come first, then jar roots, with each jar mounted at its
                    // root path.
                    fileRoots.plus(jarRoots)
                }
            }
            // updateEnabledCallbacks of newer androidx.activity; this version keeps no back-invoked registration, so only the enabled state is read.
            else -> { (this.target as OnBackPressedDispatcher).hasEnabledCallbacks(); Unit }
        }
    }
}
