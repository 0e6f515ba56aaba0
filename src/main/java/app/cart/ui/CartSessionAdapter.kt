/*
 * Shows a list of sessions in a RecyclerView, with each row showing only the fields that have a
 * value, and opens a bottom sheet of actions when a row is tapped. The adapter keeps the list it
 * was given and refills that same list in setSessions. Rows read from it by position when they are
 * bound and when they are clicked. The bottom sheet dialog and its behavior are stored on the
 * callback's activity, which is also handed to every action listener.
 */
package app.cart.ui

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cartsession.CancelDialogListener
import app.cartsession.CartSessionAdapterCallback
import app.cartsession.CloseDialogListener
import app.cartsession.DialogDismissListener
import app.cartsession.EditOrderClickListener
import app.cartsession.SelectSessionClickListener
import app.catalogue.AppState
import app.catalogue.ViewUtils
import app.helpers.AppUtils
import app.ui2.gone
import app.ui2.setOnItemClickListener
import app.ui2.setVisibleOrGone
import app.ui2.visible
import app.viewbinding.CartSessionItemBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evravan.jewelflowpro.common.models.SessionInfo
import com.evravan.jewelflowpro.feature_ss.DeleteSessionClickListener

class CartSessionAdapter(
    val sessions: ArrayList<SessionInfo>,
    val listener: SessionActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SessionActionListener

    /**
     * Clears and refills the same list object and then rebinds every row. Passing the adapter's
     * own sessions list here leaves it empty, because clear runs before addAll.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSessions(cartSessionItems: ArrayList<SessionInfo>) {
        sessions.clear()
        sessions.addAll(cartSessionItems)
        notifyDataSetChanged()
    }

    /**
     * Inner class, so the click handler can read the adapter's sessions and listener.
     */
    inner class ViewHolder(val binding: CartSessionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Set once per holder, so a recycled row looks up its session by the position passed
            // at click time, not at bind time.
            binding.llSessionItem.setOnItemClickListener(this@ViewHolder) { position ->
                listener?.run {
                    val session =sessions[position]
                    // The listener must also be a CartSessionAdapterCallback; its activity
                    // inflates the sheet and receives every action listener.
                    val activity = (listener as CartSessionAdapterCallback).activity
                    // Bottom sheet with the actions for the clicked session
                    val sheetView = activity.layoutInflater.inflate(2131558565, null)
                    val deleteView: View = sheetView.findViewById<TextView>(2131364008)
                    val editView: View = sheetView.findViewById<TextView>(2131364011)
                    val selectView: View = sheetView.findViewById<TextView>(2131364016)
                    val cancelView: View = sheetView.findViewById<TextView>(2131364004)
                    // Delete, edit and select get the clicked session, while cancel and close only
                    // get the activity.
                    deleteView.setOnClickListener(DeleteSessionClickListener(activity, session))
                    editView.setOnClickListener(EditOrderClickListener(activity, session))
                    selectView.setOnClickListener(SelectSessionClickListener(activity, session))
                    cancelView.setOnClickListener(CancelDialogListener(activity))
                    val closeIcon = sheetView.findViewById<ImageView>(2131362797)
                    closeIcon.setColorFilter(AppUtils.getConfigColor("sort_fg_color"))
                    closeIcon.visibility = View.VISIBLE
                    closeIcon.setOnClickListener(CloseDialogListener(activity))
                    // Each tap builds a new dialog that replaces the one held by the activity. The
                    // behavior is read from the sheet's parent, which exists only after
                    // setContentView.
                    activity.bottomSheetDialog = BottomSheetDialog(activity)
                    activity.bottomSheetDialog.setContentView(sheetView)
                    activity.bottomSheetBehavior = BottomSheetBehavior.from(sheetView.parent as View)
                    // Makes sure ViewUtils.instance is set before isLargeScreen is called.
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = ViewUtils()
                    }
                    // Large screens get a peek height of 600; other screens keep the behavior's
                    // default.
                    if (ViewUtils.isLargeScreen(activity)) {
                        activity.bottomSheetBehavior.peekHeight = 600
                    }
                    (sheetView.parent as View).setBackgroundColor(
                        activity.resources.getColor(android.R.color.transparent)
                    )
                    activity.bottomSheetDialog.window!!.setBackgroundDrawable(
                        ColorDrawable(activity.resources.getColor(android.R.color.transparent))
                    )
                    activity.bottomSheetDialog.show()
                    activity.bottomSheetDialog.setOnDismissListener(DialogDismissListener(activity))
                }
            }
        }

        /**
         * Hides the view when the value is null or empty, so missing fields leave no gap.
         * Otherwise the label is prefixed, for example "City: " and "Paris" gives "City: Paris".
         */
        fun bindText(
            textView: TextView,
            value: String?,
            label: String
        ) {
            if (value.isNullOrEmpty()) {
                textView.gone()
            } else {
                textView.visible()
                textView.text = "$label$value"
            }
        }
    }

    override fun getItemCount(): Int = sessions.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = CartSessionItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates this ViewHolder type, so the cast matches every holder
        // passed in.
        val model = holder as ViewHolder
        val data = sessions[position]
        model.binding.run {
            model.bindText(textViewTitle, data.sessionName, "Session: ")
            model.bindText(tvDistributor, data.distributorName, "Distributor: ")
            model.bindText(tvRetailer, data.clientName, "Retailer: ")
            model.bindText(tvCity, data.city, "City: ")
            model.bindText(tvContactPersonName, data.contactPersonName, "Contact Person: ")
            model.bindText(tvContentPersonNumber, data.contactPersonNumber, "Contact Person Number: ")
            model.bindText(tvCreatedBy, data.createdBy, "Created By: ")
            textSessionChecked.setVisibleOrGone(data.sessionId == AppState.getInstance().discountAmount)
        }
    }
}
