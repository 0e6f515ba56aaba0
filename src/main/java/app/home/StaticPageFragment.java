/*
 * Shows one level of a nested menu of static pages, with colors taken from the app config. The
 * page list and title come from the fragment arguments. Tapping an entry that has sub-items pushes
 * a new instance of this fragment with those children onto the back stack. Tapping a leaf opens a
 * web view screen that loads the page from the API's StaticPage endpoint. The toolbar's back arrow
 * calls the activity's back handling.
 */
package app.home;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.ui.adapter.MainMenuAdapter;
import callbacks.OnItemClickListener;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartLine;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import future.FragmentUtils;

import java.util.ArrayList;

public class StaticPageFragment extends Fragment {
    public View myFragmentView;
    public RecyclerView recyclerView;

    public Toolbar toolbar;

    /**
     * Starts empty, so a fragment created without arguments shows an empty list; when arguments
     * exist, it is replaced by the list they carry.
     */
    public ArrayList<CartLine> pages = new ArrayList<>();

    public FragmentManager fragmentManager;
    public androidx.fragment.app.FragmentTransaction transaction;
    public Intent intent;
    /**
     * Argument keys shared by the code that opens a sub-level and the new instance of this
     * fragment that reads them.
     */
    private static final String PAGE_LIST = "sub_page_list";
    private static final String PAGE_NAME = "selected_page_name";
    public ApiEndpoints apiConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        myFragmentView = inflater.inflate(R.layout.fragment_static_pages, container, false);

        LinearLayout layout = (LinearLayout) myFragmentView.findViewById(R.id.root);
        layout.setBackgroundColor(AppUtils.getConfigColor("menu_bg_color"));

        toolbar = myFragmentView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        TextView pageName = toolbar.findViewById(R.id.tv_fragment_name);
        pageName.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        ImageView navIcon = toolbar.findViewById(R.id.iv_nav_icon);
        Drawable navIconDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.arrow_back);
        // Tints the back arrow with the nav bar foreground color; SRC_ATOP keeps the icon's shape
        // and replaces its color.
        navIconDrawable.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        navIcon.setImageDrawable(navIconDrawable);
        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        Bundle bundle = this.getArguments();
        if(bundle!=null){
            // For sub-levels, both the list and the title come from the Bundle built in the click
            // handler below.
            pages = bundle.getParcelableArrayList(PAGE_LIST);
            pageName.setText(getArguments().getString(PAGE_NAME).toUpperCase()+"");
        }

        FragmentActivity parent = getActivity();

        // Built from the hosting activity, it supplies the base URL and API path used for leaf
        // page links.
        apiConfig = new ApiEndpoints(parent);

        recyclerView = (RecyclerView) myFragmentView.findViewById(R.id.listView_form);
        recyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                CartLine page = pages.get(position);
                ArrayList<CartLine> subPageList = page.subItems;
                String pageTitle = page.title;

                if (subPageList != null && subPageList.size() > 0) {
                    // Pages with children open another level of this list
                    fragmentManager = getFragmentManager();
                    Fragment staticPageFragment = new app.home.StaticPageFragment();
                    transaction = fragmentManager.beginTransaction();

                    Bundle args = new Bundle();
                    args.putParcelableArrayList(PAGE_LIST, page.subItems);
                    args.putString(PAGE_NAME,  pageTitle);
                    staticPageFragment.setArguments(args);

                    // The new level slides in from the right while the parent holds; on pop, the
                    // child is pushed out to the right while the parent holds.
                    transaction.setCustomAnimations(R.anim.pull_from_right, R.anim.hold, R.anim.hold, R.anim.push_to_right);

                    transaction.replace(R.id.frame_container, staticPageFragment, null);
                    // Every level uses the same back stack name, "static_page_1", so a pop by that
                    // name cannot pick out one specific level.
                    transaction.addToBackStack("static_page_" + 1);
                    transaction.commit();
                } else {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", pageTitle);

                    // For example, page id 7 produces a URL ending in
                    // StaticPage?company_code=<code>&page=7&device=android, placed after the base
                    // URL and API path.
                    String calling_url = apiConfig.baseUrl + apiConfig.apiPath + "StaticPage?company_code=" + CompanyConfig.getCompanyCode() + "&page=" + page.pageId + "&device=android";
                    intent.putExtra("url", calling_url);
                    startActivity(intent);
                }
            }
        };

        // The adapter is created after the arguments are read, so it gets the argument list rather
        // than the initial empty one, and the click handler's positions index that same list.
        final MainMenuAdapter listAdapter = new MainMenuAdapter(pages, listener);
        recyclerView.setAdapter(listAdapter);

        return myFragmentView;
    }
}
