/*
 * Dialog listener whose positive button shows the loader and removes all catalogues for the
 * activity's myCatalogueId, with MatrixErrorFinisher handling the outcome; negative does nothing.
 */
package app.matrix.coroutines

import app.dialogs2.JfAlertDialog
import app.ui2.showLoader
import com.evravan.jewelflowpro.feature_matrix.ui.FunctionObserver
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import livedata.resultLiveData

class MatrixLoadListener(val activity: MatrixActivity) : JfAlertDialog.ButtonListener {
    override fun onNegative() {
    }

    override fun onPositive() {
        activity.showLoader(true)
        val model = activity.getViewModel()
        val myCatalogueId = activity.matrixParams.myCatalogueId
        // Observing with the activity as lifecycle owner delivers the result only while the
        // activity is active.
        resultLiveData { model.removeAllCatalogue(myCatalogueId) }
            .observe(activity, FunctionObserver(MatrixErrorFinisher(activity)))
    }

}
