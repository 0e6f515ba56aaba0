package app.matrix.coroutines

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedDispatcher
import app.catalogue.AppState
import app.model.NavigationTab
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import events.Event
import imagepicker.ImagePickerState
import media.FolderImage
import menu.BottomBarTab
import java.io.File

// Several unrelated callbacks share this class; kind selects which one runs.
class MatrixMiscLambda(
    val target: Any,
    val kind: Int
) : (Any?) -> Any? {

    /**
     * Reducers (kind 2 and above) return a new ImagePickerState; the other kinds return Unit.
     */
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> {
            val tab = (input as BottomBarTab).type
            // Only the home tab acts: it marks the state cached and navigates back.
            if (tab == NavigationTab.HOME) {
                AppState.getInstance().isCached = true
                (target as MatrixActivity).onBackPressed()
            }
            Unit
        }
        1 -> { // back gesture progressed
            input as BackEventCompat
            val manager = target as OnBackPressedDispatcher
            if (manager.inProgressCallback == null) {
                manager.onBackPressedCallbacks.asReversed().firstOrNull { it.isEnabled }
            }
            Unit
        }
        2 -> { // state reducer: report the failure
            input as ImagePickerState
            // Builds a fresh state instead of copying the input, so every field except the error
            // takes its default.
            ImagePickerState(error = Event(target as Throwable))
        }
        else -> { // state reducer: select only images whose file still exists
            val state = input as ImagePickerState
            val images = target as List<*>
            // Example: three chosen images, one of them deleted on disk, yield a selection of two.
            state.copy(
                selectedImages = Event(images.filter { File((it as FolderImage).path).exists() })
            )
        }
    }
}
