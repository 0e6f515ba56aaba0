/*
 * Holds a label TextView with two string lists, idList and displayNameList, that can be replaced
 * after construction.
 */
package com.evravan.jewelflowpro.common.models

import android.widget.TextView

data class SelectorField (val label: TextView, var idList: List<String>, var displayNameList: List<String>)
{
    override fun toString(): String {
        return "SelectorFiled(label=$label, idList=$idList, displayNameList=$displayNameList)"
    }
}
