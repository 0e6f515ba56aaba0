/*
 * In mode 0 it turns every image of each selected order into a (url, file name, summary) entry and
 * stores the list on the listing. It then shows a non-cancelable dialog listing the pages those
 * entries fill at pageLimit per page. The dialog's create button hands the entries to
 * MultiActionClickListener, and its cancel icon goes to ClickDispatcher. Any other mode steps the
 * listing back one page and reloads it. The dialog, page adapter, entry list and page count are
 * stored on the listing rather than kept locally.
 */
package app.kam.listeners

import app.catalogue.adapter.PageNumberAdapter
import android.app.AlertDialog
import android.graphics.PorterDuff
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalogue.ClickDispatcher
import app.catalogue.OrderFormatter as FileUtils
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.KamOrder
import com.evravan.jewelflowpro.feature_kam.KamOrderListing
import app.helpers.AppUtils
import strings.StringUtil
import app.dialogs2.ToastHelper.showToast
import java.util.ArrayList
import java.util.UUID
import kotlin.math.ceil

class DownloadImagesAction(private val listing: KamOrderListing, mode: Int) : () -> Unit
{
    // Copied from the constructor in init; selects the branch on each invoke.
    private var mode = 0

    init {
        this.mode = mode
    }

    override fun invoke() {
        when(mode){
            0->{
                // Uses the selected orders. A null adapter counts as an empty list, which shows
                // the toast.
                val list = listing.orderAdapter?.selectedItems ?: emptyList()
                if (!list.isEmpty())
                {
                    // One entry per image, so an order with three images adds three entries and an
                    // order with no images adds none.
                    val uploadList: ArrayList<Triple<String, String, String>> = ArrayList()
                    for (kamOrder: KamOrder in list)
                    {
                        for (images: String in kamOrder.images)
                        {
                            // Creates the shared FileUtils.instance on first use, before the URL
                            // is built.
                            if (FileUtils.instance == null)
                            {
                                FileUtils.instance = FileUtils()
                            }
                            // The image name is appended to the S3 base built from the order's
                            // imagePath.
                            val imageUrl = StringUtil.concat(
                                FileUtils.buildS3Url(kamOrder.imagePath),
                                images
                            )
                            // The random UUID keeps names distinct even when one order has several
                            // images.
                            val fileName = "kam_order_"+kamOrder.orderNo+"_"+ UUID.randomUUID()+".jpeg"
                            if (FileUtils.instance == null)
                            {
                                FileUtils.instance = FileUtils()
                            }
                            // Each entry carries the same summary text as the other entries of its
                            // order.
                            val summary = FileUtils.formatOrderSummary(kamOrder)
                            uploadList.add(Triple(imageUrl, fileName, summary))
                        }
                    }
                    // The entry list is stored on the listing as filterSelections, replacing any
                    // earlier one.
                    listing.filterSelections = uploadList
                    val bottomSheetDialogs: AlertDialog.Builder = AlertDialog.Builder(listing)
                    val orderImageView= listing.layoutInflater.inflate(R.layout.dialog_bottomsheet_orders, null)
                    // Back presses and outside touches do not close this dialog.
                    bottomSheetDialogs.setCancelable(false)
                    bottomSheetDialogs.setView(orderImageView)
                    val orderCount: TextView =  orderImageView.findViewById(R.id.order_count)
                    orderCount.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"))
                    orderCount.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"))
                    orderImageView.findViewById<RelativeLayout>(R.id.bottom).setBackgroundColor(
                        AppUtils.getConfigColor("nav_bar_bg_color"))
                    val cancel: ImageView =  orderImageView.findViewById(R.id.cancel)
                    cancel.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"))
                    orderImageView.findViewById<View>(R.id.line).setBackgroundColor(AppUtils.getConfigColor("menu_separator_color"))
                    val orderSelects: TextView =  orderImageView.findViewById(R.id.order_selected_text)
                    val pageSize: TextView =  orderImageView.findViewById(R.id.order_page_size)
                    // The count shown is of image entries, not of selected orders.
                    orderSelects.text = listing.getString(R.string.orders_selected)+" "+uploadList.size
                    pageSize.text = listing.getString(R.string.oder_page_size)+" "+listing.pageLimit
                    val orderProductGrid =  orderImageView.findViewById<RecyclerView>(R.id.page_numbers)
                    orderProductGrid.setHasFixedSize(true)
                    orderProductGrid.layoutManager =
                        LinearLayoutManager(listing, LinearLayoutManager.VERTICAL, false)
                    listing.dialog = bottomSheetDialogs.create()
                    val selections: ArrayList<String> = ArrayList()
                    // The page count rounds up. For example, 25 entries with pageLimit 10 give 3
                    // pages.
                    val pages =
                        ceil(uploadList.size.toFloat() / listing.pageLimit).toInt()
                    // scrollPosition stores the page count, not a scroll offset.
                    listing.scrollPosition = pages
                    var i = 1
                    // If no selected order has images, pages is 0 and the list stays empty.
                    while (i <= pages)
                    {
                        // Labels are one-based: 3 pages give Page No. 1 to Page No. 3.
                        selections.add("Page No. "+i); i++
                    }
                    listing.bottomSheet = PageNumberAdapter(selections)
                    orderProductGrid.adapter = listing.bottomSheet
                    val createOrder: Button =  orderImageView.findViewById(R.id.create_order)
                    createOrder.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))
                    createOrder.background.setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN)
                    // The create button gets the full entry list, and mode 0 is passed through to
                    // MultiActionClickListener.
                    createOrder.setOnClickListener(MultiActionClickListener(createOrder, listing, uploadList, 0))
                    cancel.setOnClickListener(ClickDispatcher(listing, 6))
                    listing.dialog?.show()
                    // The dismiss listener is attached after show and applies to every dismissal
                    // of this dialog.
                    listing.dialog?.setOnDismissListener(KamListingDismissListener(listing))
                }
                else
                {
                    showToast(listing, 1, "Please select at least one order")
                }
            }
            else->{
                // Stops at the first page, index 0.
                if (listing.currentPage > 0)
                {
                    --listing.currentPage
                    listing.updatePageLabel()
                    listing.fetchOrders(true)
                }
            }
        }
    }
}
