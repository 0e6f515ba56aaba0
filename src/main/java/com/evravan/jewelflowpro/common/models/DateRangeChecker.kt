/*
 * Decides whether the dd-MM-yyyy dates shown in two TextViews form a valid range, with the end on
 * or after the start. Both lateinit views must be assigned before any method runs, or property
 * access throws UninitializedPropertyAccessException.
 */
package com.evravan.jewelflowpro.common.models

import android.widget.TextView
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateRangeChecker {
    lateinit var startDateView: TextView
    lateinit var endDateView: TextView


    /**
     * A view counts as set when its text is non-empty and is not the literal text SELECT.
     */
    fun isStartDateSet(): Boolean {
        return (startDateView.text != null && startDateView.text!!.isNotEmpty()
                && startDateView.text != "SELECT")
    }

    fun isEndDateSet(): Boolean {
        return (endDateView.text != null && endDateView.text!!.isNotEmpty()
                && endDateView.text != "SELECT")
    }

    /**
     * Validates that both dates are set and the start date is not after the end date.
     */
    fun isDateRangeValid(): Boolean {
        if (isStartDateSet() && isEndDateSet()) {
            var startDate = Date()
            var endDate = Date()
            try {
                // The format uses the default locale; SimpleDateFormat is lenient by default, so
                // out-of-range day or month values roll over instead of failing.
                val df: DateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                startDate = df.parse(startDateView.text.toString()) ?: Date()
                endDate = df.parse(endDateView.text.toString()) ?: Date()
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // Equal dates pass because the comparison is >=.
            return endDate.time >= startDate.time
        }
        return false
    }


}
