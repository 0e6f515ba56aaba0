package app.dispatch

import androidx.activity.p_2
import app.catalogue.AppState
import androidx.lifecycle.liveData
import com.evravan.jewelflowpro.feature_matrix.ui.FunctionObserver
import app.matrix.coroutines.AddProductInCatalogueCoroutine
import app.matrix.coroutines.DeleteProductFromCatalogue
import app.sheet.NamedWishlistDialog
import app.ui2.showLoader
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.Collections

/**
 * Zero-argument action whose mode picks the target type and the work done.
 */
class BackgroundTask(private val target: Any,
                     private val mode: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (mode) {
            0 -> {
                (this.target as MatrixFragment).also {
                    // A mode matching "REMOVE_PRODUCT" in any case deletes the selected products,
                    // and any other mode adds them. Both send the ids as one comma-joined string
                    // and set the screen flag first.
                    if (it.matrixParams.myCatalogueManageProductMode.equals("REMOVE_PRODUCT", ignoreCase = true)) {
                        it.showLoader(true)
                        val productIds = AppState.getInstance().myCatalogueSelectedProductIds.joinToString(",")
                        val viewModel = it.viewModel
                        // The observer is bound to the view lifecycle, so it is removed when the
                        // view is destroyed.
                        DeleteProductFromCatalogue(viewModel, it.matrixParams.myCatalogueId, productIds)().observe(it.getViewLifecycleOwner(), FunctionObserver<Any?> { result -> ActionLambda(it, 0)(result) })
                    } else {
                        it.showLoader(true)
                        val productIds = AppState.getInstance().myCatalogueSelectedProductIds.joinToString(",")
                        val viewModel = it.viewModel
                        liveData { AddProductInCatalogueCoroutine(viewModel, it.matrixParams.myCatalogueId, productIds, it.matrixParams.whichMaster).run(this) }.observe(it.getViewLifecycleOwner(), FunctionObserver<Any?> { result -> ActionLambda(it, 0)(result) })
                    }
                }
                Unit
            }
            1 -> { (this.target as NamedWishlistDialog).dismiss() }
            2 -> {
                (this.target as Uc.f_2).let { resourceFileSystem: Uc.f_2 ->
                    val classLoader = resourceFileSystem.c
                    // Directory roots on the class path.
                    val fileRoots = Collections.list(classLoader.getResources("")).mapNotNull { url ->
                        if (url.protocol == "file") Pair(resourceFileSystem.d, Tc.y_2.a_2.b(File(url.toURI()))) else null
                    }
                    // Jar roots on the class path, each opened as a zip file system.
                    val jarRoots = Collections.list(classLoader.getResources("META-INF/MANIFEST.MF")).mapNotNull { url ->
                        val urlString = url.toString()
                        // Only local jar URLs are handled; any other URL yields no root.
                        if (!urlString.startsWith("jar:file:")) return@mapNotNull null
                        val separatorIndex = urlString.lastIndexOf("!")
                        if (separatorIndex == -1) return@mapNotNull null
                        // The text between "jar:" (4 chars) and the last "!" is the jar file URI.
                        // For example "jar:file:/a/b.jar!/META-INF/MANIFEST.MF" gives
                        // "file:/a/b.jar".
                        val zipPath = Tc.y_2.a_2.b(File(URI.create(urlString.substring(4, separatorIndex))))
                        val fileSystem = resourceFileSystem.d
                        val predicate = Uc.g_2.a
                        val zipFileSystem = fileSystem.i(zipPath).use { fileHandle ->
                            // Scan backwards from the end of the file for the end-of-central-directory record.
                            var scanOffset = fileHandle.s() - 22
                            if (scanOffset < 0L) throw IOException("not a zip: size=" + fileHandle.s())
                            // A comment of up to 65535 bytes may follow the record, so the search
                            // stops 65536 bytes before the first candidate, or at the file start.
                            val stopOffset = Math.max(scanOffset - 65536L, 0L)
                            var source = Y3.a_2.f(fileHandle.t(scanOffset))
                            while (true) {
                                val found = try {
                                    source.h0() == 101010256
                                } catch (e: Throwable) {
                                    source.close()
                                    throw e
                                }
                                if (found) break
                                source.close()
                                scanOffset--
                                if (scanOffset < stopOffset) throw IOException("not a zip: end of central directory signature not found")
                                source = Y3.a_2.f(fileHandle.t(scanOffset))
                            }
                            var record: Uc.d_2
                            val commentLength: Int
                            try {
                                val diskNumber = source.t().toInt() and 0xffff
                                val centralDirectoryDisk = source.t().toInt() and 0xffff
                                val entriesOnDisk = (source.t().toInt() and 0xffff).toLong()
                                val totalEntries = (source.t().toInt() and 0xffff).toLong()
                                // Spanned archives are rejected: both disk numbers must be 0 and
                                // the entry counts must match.
                                if (entriesOnDisk != totalEntries || diskNumber != 0 || centralDirectoryDisk != 0) throw IOException("unsupported zip: spanned")
                                source.e(4L)
                                // The mask keeps the offset unsigned, so an offset read as -1
                                // becomes 4294967295.
                                val centralDirectoryOffset = source.h0().toLong() and 0xffffffffL
                                commentLength = source.t().toInt() and 0xffff
                                record = Uc.d_2(entriesOnDisk, commentLength, centralDirectoryOffset)
                                source.v(commentLength)
                            } finally {
                                source.close()
                            }
                            // A zip64 locator, if present, replaces the record with the zip64 one.
                            val zip64LocatorOffset = scanOffset - 20
                            // A zip64 locator sits 20 bytes before the end record. It is only
                            // looked for when that offset lies past the file start.
                            if (zip64LocatorOffset > 0L) {
                                Y3.a_2.f(fileHandle.t(zip64LocatorOffset)).use { locator ->
                                    if (locator.h0() == 117853008) {
                                        val recordDisk = locator.h0()
                                        val zip64RecordOffset = locator.q0()
                                        if (locator.h0() != 1 || recordDisk != 0) throw IOException("unsupported zip: spanned")
                                        Y3.a_2.f(fileHandle.t(zip64RecordOffset)).use { zip64Source ->
                                            val signature = zip64Source.h0()
                                            if (signature != 101075792) {
                                                throw IOException("bad zip: expected " + Uc.l_2.b(101075792) + " but was " + Uc.l_2.b(signature))
                                            }
                                            zip64Source.e(12L)
                                            val diskNumber = zip64Source.h0()
                                            val centralDirectoryDisk = zip64Source.h0()
                                            val entryCount = zip64Source.q0()
                                            if (entryCount != zip64Source.q0() || diskNumber != 0 || centralDirectoryDisk != 0) throw IOException("unsupported zip: spanned")
                                            zip64Source.e(8L)
                                            val centralDirectoryOffset = zip64Source.q0()
                                            // The comment length from the end record is kept; only
                                            // the count and the offset come from the zip64 record.
                                            record = Uc.d_2(entryCount, commentLength, centralDirectoryOffset)
                                        }
                                    }
                                }
                            }
                            val centralDirectoryOffset = record.b
                            val entries = ArrayList<Uc.h_2>()
                            Y3.a_2.f(fileHandle.t(centralDirectoryOffset)).use { directory ->
                                val entryCount = record.a
                                for (index in 0L until entryCount) {
                                    val entry = Uc.l_2.c(directory)
                                    // Every kept or skipped entry must have its local header
                                    // before the central directory, or the whole archive is
                                    // rejected.
                                    if (entry.g >= centralDirectoryOffset) throw IOException("bad zip: local file header offset >= central directory offset")
                                    // Only entries the predicate accepts back the file system.
                                    if (predicate.invoke(entry) as Boolean) entries.add(entry)
                                }
                            }
                            Tc.K_2(zipPath, fileSystem, Uc.l_2.a(entries))
                        }
                        Pair(zipFileSystem, Uc.f_2.f)
                    }
                    // Directory roots come first, then jar roots.
                    fileRoots.plus(jarRoots)
                }
            }
            else -> { (this.target as p_2).a(); Unit }
        }
    }
}
