/*
 * Builds and immediately shows an alert dialog that lists the given companies through
 * LocationAdapter. The dialog is styled with colours from the app's configuration and titled from
 * the settings entry locateus_section_title_text. Constructing the object is enough to display it,
 * and the created AlertDialog is kept in the dialog field.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.LocationAdapter
import app.catalogue.AppState
import app.feature.DataHolder
import app.helpers.AppUtils
import com.evravan.jewelflowpro.R

class CompanyDialog(context: Context, companies: ArrayList<Map<String, String>>) : Dialog(context) {
    @JvmField val companies: List<Map<String, String>> = companies
    @JvmField val dialog: AlertDialog

    init {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.dialog_menu_action, null)

        builder.setView(v)
        setTitle("Select Company")

        // The shared menu layout has a search box that this list leaves hidden, so it is removed
        // from the layout flow.
        v.findViewById<EditText>(R.id.search_city_tv).visibility = View.GONE

        val title: TextView = v.findViewById(R.id.title_tv)
        title.setTextColor(AppUtils.getConfigColor("call_whatsapp_title_fg_color"))
        title.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_bg_color"))
        title.text = AppState.getInstance().settingsMap["locateus_section_title_text"]

        v.findViewById<View>(R.id.title_separator).setBackgroundColor(AppUtils.getConfigColor("menu_separator_color"))

        val lv: RecyclerView = v.findViewById(R.id.menu_listview)
        lv.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_cell_bg_color"))
        lv.setHasFixedSize(true)
        lv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The data holder passed to the adapter receives this outer Dialog object and the value 4,
        // not the AlertDialog that is shown.
        lv.adapter = LocationAdapter(context, companies, DataHolder(4, this, context))

        dialog = builder.create()
        dialog.show()
    }
}
