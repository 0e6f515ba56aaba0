package app.viewbinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the store-edit screen (layout 2131558518): first the save button, second the form
 * container, third the text whose typeface the form copies (also read as titleText), fourth the
 * logo title and fifth the logo grid (also read as recyclerView).
 */
public final class StoreEditBinding {
    public final LinearLayout rootView;
    public final Button first;
    public final LinearLayout second;
    public final TextView third;
    public final TextView fourth;
    public final RecyclerView fifth;
    public final RecyclerView recyclerView;
    public final TextView titleText;

    public StoreEditBinding(LinearLayout rootView, Button first, LinearLayout second, RecyclerView fifth,
                            TextView third, TextView fourth) {
        this.rootView = rootView;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.recyclerView = fifth;
        this.titleText = third;
    }
}
