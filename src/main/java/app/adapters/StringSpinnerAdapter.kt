package app.adapters

import android.content.Context
import android.widget.ArrayAdapter

/** Spinner adapter over plain strings (the KAM order form's unit lists). */
class StringSpinnerAdapter(context: Context, resource: Int, items: List<String>) :
    ArrayAdapter<String>(context, resource, items)
