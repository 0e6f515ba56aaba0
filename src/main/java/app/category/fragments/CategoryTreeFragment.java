/*
 * Shows one level of a category tree for picking a single leaf category and reports the pick to
 * CatSelectionActivity. Each level receives through its arguments its children, the comma-joined
 * id path leading to it and a saved selection path. It lists each child by name together with its
 * child count. Tapping a parent pushes another instance of this fragment with the path extended by
 * that id. Tapping a leaf hands the extended path, id, name and description to
 * finishWithSelection. While its view is created, each level replays the saved selection, so a
 * previous pick reopens down to its leaf.
 */
package app.category.fragments;

import app.catalogue.AppState;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.helpers.AppUtils;
import app.adapters.CatalogueCellAdapter;
import future.FragmentUtils;
import com.evravan.jewelflowpro.common.models.Credentials;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.feature_category.CatSelectionActivity;

import java.util.ArrayList;

public class CategoryTreeFragment extends Fragment {
    public View rootView;
    public Toolbar toolbar;
    public ArrayList items = new ArrayList();
    public ListView listView;
    public ArrayList<DesignItem> subcategories;
    public FragmentManager fragmentManager;
    public androidx.fragment.app.FragmentTransaction transaction;
    public CategoryTreeFragment subFragment;
    /**
     * catTreeIds is the comma-joined ids from the root to this level, catName is this level's
     * title, and selectedCatTreeIds is the saved path that every level replays.
     */
    public String catTreeIds, catName, selectedCatTreeIds;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        int selectionIndex;
        rootView = inflater.inflate(2131558947, container, false);
        toolbar = (Toolbar) rootView.findViewById(2131364037);
        toolbar.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        TextView title = (TextView) toolbar.findViewById(2131364040);
        title.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        ImageView imageView = (ImageView) toolbar.findViewById(2131362733);
        Drawable wrapDrawable = androidx.core.content.ContextCompat.getDrawable(getActivity(), 2131231387);
        wrapDrawable.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        imageView.setImageDrawable(wrapDrawable);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                CategoryTreeFragment.this.getActivity().onBackPressed();
            }
        });
        LinearLayout body = (LinearLayout) rootView.findViewById(2131363926);
        body.setBackgroundColor(AppUtils.getConfigColor("mycatalogue_bg_color"));
        listView = (ListView) rootView.findViewById(2131362993);
        ColorDrawable color = new ColorDrawable(AppUtils.getConfigColor("menu_separator_color"));
        listView.setDivider(color);
        listView.setDividerHeight(1);
        AppState.getInstance();
        listView.setOnItemClickListener(new CategoryItemClickListener());
        Bundle bundle = getArguments();
        if (bundle != null) {
            subcategories = bundle.getParcelableArrayList("subcat");
            catTreeIds = bundle.getString("catTreeIds");
            catName = bundle.getString("catName");
            selectedCatTreeIds = bundle.getString("selectedCatTreeIds");
            title.setText("" + catName.toUpperCase());
        }
        items = new ArrayList();
        if (subcategories != null && subcategories.size() > 0) {
            // The row passed to the adapter as selected: the last child that is a leaf and whose
            // id is in the saved path, or -1 when no child qualifies.
            selectionIndex = -1;
            for (int i = 0; i < subcategories.size(); i++) {
                items.add(new Credentials(subcategories.get(i).designName, "" + subcategories.get(i).subItems.size()));
                // Wrapping both sides in commas matches whole ids only. With saved path "3,12,40",
                // id 4 tests ",4," against ",3,12,40," and fails, where a plain contains("4")
                // would match the 40.
                if (("," + selectedCatTreeIds + ",").contains("," + subcategories.get(i).designId + ",") && subcategories.get(i).subItems.size() == 0) {
                    selectionIndex = i;
                }
            }
        } else {
            selectionIndex = -1;
        }
        listView.setAdapter(new CatalogueCellAdapter(getActivity(), selectionIndex, items));
        // Replays a saved selection. A matched parent is clicked, which opens its child level,
        // unless this level has opened one already (Back returns here). A matched leaf is only
        // scrolled to.
        for (int i2 = 0; i2 < subcategories.size(); i2++) {
            if (("," + selectedCatTreeIds + ",").contains("," + subcategories.get(i2).designId + ",")) {
                if (subcategories.get(i2).subItems.size() > 0) {
                    // performItemClick goes through the CategoryItemClickListener set earlier, so
                    // that listener has to be attached before this loop runs.
                    if (subFragment == null) listView.performItemClick(listView.getAdapter().getView(i2, null, null), i2, listView.getAdapter().getItemId(i2));
                } else {
                    listView.setSelection(i2);
                }
            }
        }
        return rootView;
    }

    public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
        @Override // android.widget.AdapterView.OnItemClickListener
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ArrayList<DesignItem> subItems = subcategories.get(position).subItems;
            String catId = subcategories.get(position).designId;
            // This local catName shadows the field and becomes the child level's title; the field
            // keeps this level's title.
            String catName = subcategories.get(position).designName;
            // A row with no children ends the pick with the full path: from path "5,12", tapping
            // leaf id 40 reports "5,12,40".
            if (subItems == null || subItems.isEmpty()) {
                ((CatSelectionActivity) getActivity()).finishWithSelection(catTreeIds + "," + catId, catId, catName, subcategories.get(position).description);
                return;
            }
            fragmentManager = getFragmentManager();
            subFragment = new CategoryTreeFragment();
            transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("subcat", subItems);
            // Each level appends the tapped id to the path it received, which is how a leaf later
            // reports its whole path.
            bundle.putString("catTreeIds", catTreeIds + "," + catId);
            bundle.putString("catId", catId);
            bundle.putString("catName", catName);
            // The saved path is passed down unchanged so that every deeper level can replay its
            // own part of it.
            bundle.putString("selectedCatTreeIds", selectedCatTreeIds);
            subFragment.setArguments(bundle);
            transaction.setCustomAnimations(2130772027, 2130772029, 2130772025, 2130772031);
            transaction.replace(2131363424, subFragment, null);
            transaction.addToBackStack("subcat1");
            transaction.commit();
            // A saved selection replayed while this level's view is created clicks from inside the
            // running transaction, which goes on to run this one; only a tap runs it here.
            if (isResumed()) getFragmentManager().executePendingTransactions();
        }
    }
}
