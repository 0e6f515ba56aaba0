package callbacks;

import com.evravan.jewelflowpro.common.models.DesignItem;

import java.util.ArrayList;

/** Hears a category picked on the home screen, with its sub-list and the parent kind. */
public interface CategorySelectionListener {
    void onItemSelected(DesignItem selectedItem, ArrayList<DesignItem> list, String parent);
}
