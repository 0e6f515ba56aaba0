/*
 * Lists the user's saved cart sessions from Finalize/get_session_list and offers create-order,
 * clear and search actions. onCreate checks each required view, builds ScrollLayoutBinding, colors
 * the two buttons from company settings, installs an empty CartSessionAdapter and the listeners,
 * and then sends the request whose reply LoadSessionsCallback handles. The public fields are
 * shared with helper classes that receive this activity; DeleteSessionClickListener, for example,
 * reads bottomSheetDialog and apiConfig. showEmptyState and showSessionList switch between the
 * RecyclerView and the titleText message.
 */
package com.evravan.jewelflowpro.feature_ss;

import api.ApiEndpoints;
import base.BaseActivity;
import app.cart.ui.CartSessionAdapter;
import com.evravan.jewelflowpro.common.models.SessionInfo;
import app.lifecycle.CompanyConfig;
import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;
import app.viewbinding.ScrollLayoutBinding;
import db.ApiClient;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.prefs.SessionPrefs;
import search.SearchTextWatcher;
import app.cartsession.CartSessionAdapterCallback;
import app.cartsession.ClearSearchClickListener;
import app.cartsession.ClearSessionClickListener;
import app.cartsession.CreateOrderClickListener;
import app.cartsession.LoadSessionsCallback;
import app.videocalling.ToolbarDialogHolder;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class CartSessionListActivity extends BaseActivity {
    /**
     * When this is null, a tap handled by DeleteSessionClickListener does nothing.
     */
    public BottomSheetDialog bottomSheetDialog;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Created in onCreate over an empty list and attached to the RecyclerView before the request
     * is sent.
     */
    public CartSessionAdapter sessionAdapter;
    public ScrollLayoutBinding binding;

    public final ArrayList<SessionInfo> sessions = new ArrayList<>();
    public final ArrayList<SessionInfo> filteredSessions = new ArrayList<>();

    /**
     * Set in onCreate before any listener is attached. The delete request builds its URL from it.
     */
    public ApiEndpoints apiConfig;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    /**
     * Hides the list and shows the message text. It needs binding, so it can only be used after
     * onCreate has built it.
     */
    public final void showEmptyState() {
        ((RecyclerView) binding.footerView).setVisibility(View.GONE);
        binding.titleText.setVisibility(View.VISIBLE);
    }

    /**
     * The exact inverse of showEmptyState: it shows the list and hides the message.
     */
    public final void showSessionList() {
        ((RecyclerView) binding.footerView).setVisibility(View.VISIBLE);
        binding.titleText.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Objects.requireNonNull(ViewUtils.instance);
        // Called before the layout is inflated.
        ViewUtils.fixFontScale(this);
        View rootView = getLayoutInflater().inflate(2131558448, null, false);
        // As each view is looked up, i records its id, so the exception at the end can name the
        // first one that is missing.
        int i = 2131362011;
        View findViewById = AppUtils.findViewByIdInChildren(rootView, 2131362011);
        if (findViewById != null) {
            // The returned holder is not kept; ToolbarHelper sets up the toolbar further down.
            ToolbarDialogHolder.bind(findViewById);
            i = 2131362103;
            Button button = (Button) AppUtils.findViewByIdInChildren(rootView, 2131362103);
            if (button != null) {
                i = 2131362142;
                Button button2 = (Button) AppUtils.findViewByIdInChildren(rootView, 2131362142);
                if (button2 != null) {
                    i = 2131362390;
                    EditText editText = (EditText) AppUtils.findViewByIdInChildren(rootView, 2131362390);
                    if (editText != null) {
                        i = 2131362816;
                        ImageView imageView = (ImageView) AppUtils.findViewByIdInChildren(rootView, 2131362816);
                        if (imageView != null) {
                            i = 2131363156;
                            // The two LinearLayouts are only checked for presence and are not part
                            // of the binding.
                            if (((LinearLayout) AppUtils.findViewByIdInChildren(rootView, 2131363156)) != null) {
                                i = 2131363112;
                                if (((LinearLayout) AppUtils.findViewByIdInChildren(rootView, 2131363112)) != null) {
                                    i = 2131363783;
                                    RecyclerView recyclerView = (RecyclerView) AppUtils.findViewByIdInChildren(rootView, 2131363783);
                                    if (recyclerView != null) {
                                        i = 2131364117;
                                        TextView textView = (TextView) AppUtils.findViewByIdInChildren(rootView, 2131364117);
                                        if (textView != null) {
                                            // As the casts below show, saveButton and subtitleText
                                            // are the two Buttons, footerView is the RecyclerView,
                                            // searchField is the EditText and scrollView is the
                                            // ImageView that clears the search.
                                            this.binding = new ScrollLayoutBinding((LinearLayout) rootView, button, button2, editText, imageView, recyclerView, textView);
                                            setContentView(rootView);
                                            new ToolbarHelper().setupToolbar(this, null, "Select Session");
                                            // This must be set before the listeners below can
                                            // fire, since the delete flow reads it.
                                            this.apiConfig = new ApiEndpoints(this);
                                            Button button3 = (Button) binding.saveButton;
                                            if (DrawableUtils.instance == null) {
                                                DrawableUtils.instance = new DrawableUtils();
                                            }
                                            Objects.requireNonNull(DrawableUtils.instance);
                                            int borderColor = AppUtils.getConfigColor("btn_secondary_border_color");
                                            int buttonColor = AppUtils.getConfigColor("btn_secondary_color");
                                            if (ViewUtils.instance == null) {
                                                ViewUtils.instance = new ViewUtils();
                                            }
                                            Objects.requireNonNull(ViewUtils.instance);
                                            // The secondary button gets a drawn background from
                                            // the border and fill colors, with a 2 dp value
                                            // converted to pixels for the current screen.
                                            button3.setBackground(DrawableUtils.get().createBackground(this, borderColor, buttonColor, 4, ViewUtils.dpToPx(this, 2)));
                                            ((Button) binding.subtitleText).getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
                                            ((Button) binding.saveButton).setTextColor(AppUtils.getConfigColor("btn_secondary_foreground_color"));
                                            ((Button) binding.subtitleText).setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
                                            ((RecyclerView) binding.footerView).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                                            // The adapter starts with an empty list, so the screen
                                            // shows no rows until the reply is handled.
                                            sessionAdapter = new CartSessionAdapter(new ArrayList(), new CartSessionAdapterCallback(this));
                                            ((RecyclerView) binding.footerView).setAdapter(sessionAdapter);
                                            ((Button) binding.subtitleText).setOnClickListener(new CreateOrderClickListener(this));
                                            ((Button) binding.saveButton).setOnClickListener(new ClearSessionClickListener(this));
                                            ((EditText) binding.searchField).addTextChangedListener(new SearchTextWatcher(this, 2));
                                            ((ImageView) binding.scrollView).setOnClickListener(new ClearSearchClickListener(this));
                                            // The session list is requested once, at the end of
                                            // onCreate, after the adapter and listeners exist.
                                            String url = apiConfig.baseUrl + apiConfig.apiPath + "Finalize/get_session_list";
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("user_id", AppState.getInstance().userId);
                                            params.put("company_code", CompanyConfig.getCompanyCode());
                                            // sb_jewelpos_mode is sent only when that mode is
                                            // enabled, the same rule the delete request follows.
                                            if (SessionPrefs.isJewelPosEnabled(this)) {
                                                params.put("sb_jewelpos_mode", SessionPrefs.getJewelPosMode(this));
                                            }
                                            ApiClient.sendRequest(this, url, params, true, "CartSessionList", "get_session_list", new LoadSessionsCallback(this));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null. i names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
