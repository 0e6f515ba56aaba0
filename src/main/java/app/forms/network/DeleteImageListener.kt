package app.forms.network

import android.view.View
import androidx.fragment.app.FragmentManager

/** The delete button on an attached image: removes the image whose position is the button's tag. */
class DeleteImageListener : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = FragmentManager.findFragment<KamOrderFragment>(view)
        fragment.removeImageAt(view.tag.toString().toInt())
    }
}
