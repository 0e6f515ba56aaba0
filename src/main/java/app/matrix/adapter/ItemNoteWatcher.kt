/*
 * Stores the full current text as the note of the item at the holder's bindingAdapterPosition,
 * read at each edit, so the note follows the holder's present position.
 */
package app.matrix.adapter

import android.text.Editable
import android.text.TextWatcher
import app.matrix.DesignItem

class ItemNoteWatcher(val items: List<DesignItem>,
                      val holder: MatrixAdapter.ProductHolder) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        items[holder.bindingAdapterPosition].selectedNote = s.toString()
    }
}
