/*
 * Shows one level of a category list and routes each tap either deeper into the list or out to the
 * matrix screen. onCreateView reads the child list, title and mode from the fragment's arguments,
 * turns each DesignItem into a Credentials row and binds the rows to a CategoryBadgeAdapter.
 * MatrixItemClickListener then looks up the tapped row by its position. A row with children pushes
 * a new instance of this fragment carrying those children and the same mode. A leaf calls
 * MatrixActivity.launchFeatureMatrix with a mode string chosen from the current mode and the row.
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
import app.adapters.CategoryBadgeAdapter;
import future.FragmentUtils;
import com.evravan.jewelflowpro.common.models.Credentials;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import java.util.ArrayList;

public class CategoryMatrixFragment extends Fragment {
    public View rootView;
    public Toolbar toolbar;
    public ListView listView;
    public CategoryBadgeAdapter adapter;
    /**
     * Adapter rows, one Credentials per entry of subcategories and in the same order, so a list
     * position indexes both lists.
     */
    public ArrayList items = new ArrayList();
    /**
     * subcategories comes from the "subcat" argument; selectedSubcategories holds the children of
     * the row tapped last.
     */
    public ArrayList<DesignItem> subcategories, selectedSubcategories;
    public FragmentManager fragmentManager;
    public androidx.fragment.app.FragmentTransaction transaction;
    public CategoryMatrixFragment subFragment;
    /**
     * Replaced by the "mode" argument and passed unchanged to every child level.
     * "running_style_cat" sends leaves to past orders, and HomeNavigationListener checks this
     * field for "home_screen".
     */
    public String mode = "cat";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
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
                CategoryMatrixFragment.this.getActivity().onBackPressed();
            }
        });
        LinearLayout body = (LinearLayout) rootView.findViewById(2131363926);
        body.setBackgroundColor(getResources().getColor(2131100655));
        listView = (ListView) rootView.findViewById(2131362993);
        ColorDrawable color = new ColorDrawable(AppUtils.getConfigColor("menu_separator_color"));
        listView.setDivider(color);
        listView.setDividerHeight(1);
        AppState.getInstance();
        listView.setOnItemClickListener(new MatrixItemClickListener());
        Bundle bundle = getArguments();
        if (bundle != null) {
            subcategories = bundle.getParcelableArrayList("subcat");
            // The title is the selectedCatName argument in upper case. Only when settingsMap
            // exists and show_short_code_in_category is "no" is a name that contains "("
            // shortened, ending one character before the index that indexOf returns. This takes
            // off the short-code suffix that a parent level adds to the label it passes down.
            title.setText("" + ((AppState.getInstance().settingsMap == null || AppState.getInstance().settingsMap.get("show_short_code_in_category") == null || !AppState.getInstance().settingsMap.get("show_short_code_in_category").equalsIgnoreCase("no")) ? getArguments().getString("selectedCatName") : getArguments().getString("selectedCatName").contains("(") ? getArguments().getString("selectedCatName").substring(0, getArguments().getString("selectedCatName").indexOf(40) - 1) : getArguments().getString("selectedCatName")).toUpperCase());
            mode = bundle.getString("mode");
        }
        items = new ArrayList();
        if (subcategories != null && subcategories.size() > 0) {
            for (int i = 0; i < subcategories.size(); i++) {
                // An empty imageUrl, or one equal to "ALL" in any case, gives the bare name, and
                // so does the setting "no". Otherwise imageUrl is appended in upper case, so name
                // "Rings" with imageUrl "rg" becomes "Rings (RG)". The description is kept as the
                // row's second value.
                if (subcategories.get(i).imageUrl.equals("") || subcategories.get(i).imageUrl.toUpperCase().equals("ALL")) {
                    items.add(new Credentials(subcategories.get(i).designName, subcategories.get(i).description));
                } else if (AppState.getInstance().settingsMap.get("show_short_code_in_category").toLowerCase().equals("no")) {
                    items.add(new Credentials(subcategories.get(i).designName, subcategories.get(i).description));
                } else {
                    items.add(new Credentials(subcategories.get(i).designName + " (" + subcategories.get(i).imageUrl.toUpperCase() + ")", subcategories.get(i).description));
                }
            }
        }
        adapter = new CategoryBadgeAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return rootView;
    }

    /**
     * Resolves a tap by using the same position in items and in subcategories, so both lists must
     * stay in step with the adapter.
     */
    public final class MatrixItemClickListener implements AdapterView.OnItemClickListener {
        @Override // android.widget.AdapterView.OnItemClickListener
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The label as shown, which may carry the appended short code; it becomes the title of
            // the next level.
            String categoryName = ((Credentials) items.get(position)).username;
            selectedSubcategories = subcategories.get(position).subItems;
            String categoryId = subcategories.get(position).designId;
            String description = "" + subcategories.get(position).description;
            String size = "" + subcategories.get(position).sizeLabel;
            String stone = "" + subcategories.get(position).stoneType;
            // A row with no children is a leaf and opens the matrix screen; any other row pushes a
            // deeper level of this fragment.
            if (selectedSubcategories == null || selectedSubcategories.isEmpty()) {
                // In running_style_cat mode every leaf opens past orders, and a row named "all" in
                // any case asks for "all_past_orders". The local mode declared below shadows the
                // field only inside this branch.
                if (mode.equalsIgnoreCase("running_style_cat")) {
                    String category = (AppState.getInstance().settingsMap.get("show_short_code_in_category").equalsIgnoreCase("no") && categoryName.contains("(")) ? categoryName.substring(0, categoryName.indexOf(40) - 1) : categoryName;
                    String mode = subcategories.get(position).designName.equalsIgnoreCase("all") ? "all_past_orders" : "past_orders";
                    MatrixActivity.launchFeatureMatrix(getActivity(), mode, categoryId, "", category, description, subcategories.get(position).group, stone, size, "", AppState.getInstance().designType);
                } else if (Integer.parseInt(description) > 0) {
                    // all_filter is chosen only for a row named "all" at position 0; an "all" row
                    // anywhere else gets plain filter.
                    String mode2 = (position == 0 && subcategories.get(position).designName.equalsIgnoreCase("all")) ? "all_filter" : "filter";
                    String category2 = (AppState.getInstance().settingsMap.get("show_short_code_in_category").equalsIgnoreCase("no") && categoryName.contains("(")) ? categoryName.substring(0, categoryName.indexOf(40) - 1) : categoryName;
                    MatrixActivity.launchFeatureMatrix(getActivity(), mode2, categoryId, "", category2, description, subcategories.get(position).group, stone, size, "", AppState.getInstance().designType);
                }
            } else {
                // Pushes a new level with the tapped row's children, its label as selectedCatName
                // and the current mode. It replaces the container's content and adds a back stack
                // entry named subcat1, so Back returns to this level.
                fragmentManager = getFragmentManager();
                subFragment = new CategoryMatrixFragment();
                transaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("subcat", selectedSubcategories);
                bundle.putString("selectedCatName", categoryName);
                bundle.putString("mode", mode);
                subFragment.setArguments(bundle);
                transaction.setCustomAnimations(2130772027, 2130772029, 2130772025, 2130772031);
                transaction.replace(2131363424, subFragment, null);
                transaction.addToBackStack("subcat1");
                transaction.commit();
                // Runs the committed transaction at once rather than on a later pass of the main
                // loop, so the new level is in place before the tap handler returns.
                getFragmentManager().executePendingTransactions();
            }
        }
    }
}
