/*
 * Shows the user's invitations in a searchable grid and opens the add form. loadInvitations posts
 * user_id and company_code, parses the JSON array into InvitationItem objects and fills two lists:
 * allInvitations keeps every fetched item, while shownInvitations holds those currently displayed.
 * Typing in labelText rebuilds shownInvitations from allInvitations, and both the search and the
 * load end in showInvitations, which builds the adapter the first time there is something to show
 * and afterwards only notifies it. onResume reloads once each time AppState.isPrivacyAccepted has
 * been set.
 */
package com.evravan.jewelflowpro.feature_invite;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.ToolbarHelper;
import app.handlers.CallbackHandler;
import app.helpers.AppUtils;
import app.invite.InvitationAdapter;
import app.lifecycle.CompanyConfig;
import app.viewbinding.CheckBoxLayoutBinding;

import api.ApiEndpoints;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.InvitationItem;

import db.ApiClient;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationActivity extends BaseActivity {
    public static final int MODE_LIST = 0;
    public ApiEndpoints apiEndpoints;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    public com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    public CheckBoxLayoutBinding binding;
    /**
     * Both lists are final and only ever cleared and refilled, so showInvitations always hands the
     * adapter the same list object.
     */
    public final ArrayList<InvitationItem> shownInvitations = new ArrayList<>();
    public final ArrayList<InvitationItem> allInvitations = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CheckBoxLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        new ToolbarHelper().setupToolbar(this,null,getString(R.string.menu_invite_title));
        binding.labelText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shownInvitations.clear();
                if (s.length() > 0) {
                    binding.iconView.setVisibility(View.VISIBLE);
                    // The query is trimmed and matched case-insensitively as a substring of each
                    // name, so "  ring " matches "Gold Ring"; whitespace-only text has length
                    // above zero but trims to "", which matches every item while still showing the
                    // clear icon.
                    String filterString = s.toString().trim().toLowerCase();
                    for (InvitationItem item : allInvitations) {
                        if (item.name.toLowerCase().contains(filterString.toString().toLowerCase())) {
                            shownInvitations.add(item);
                        }
                    }
                } else {
                    binding.iconView.setVisibility(View.GONE);
                    // An empty query restores the full list and hides the clear icon.
                    shownInvitations.addAll(allInvitations);
                }
                showInvitations(InvitationActivity.this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.iconView.setOnClickListener(view -> {
            // Clearing the text fires onTextChanged, which restores the full list.
            binding.labelText.setText("");
        });

        apiEndpoints = new ApiEndpoints(this);
        ((RecyclerView) binding.footerView).setHasFixedSize(true);
        // make sure the shared ViewUtils instance exists before use
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        GridLayoutManager layoutManager;
        // Two columns on large screens, one column otherwise.
        if (ViewUtils.isLargeScreen(InvitationActivity.this)) {
            layoutManager = new GridLayoutManager(InvitationActivity.this, 2);
        }else {
            layoutManager = new GridLayoutManager(InvitationActivity.this, 1);
        }
        ((RecyclerView) binding.footerView).setLayoutManager(layoutManager);
        binding.headerLayout.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
        ((Button) binding.actionButton).setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        binding.actionButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        // The add screen is started without an "invite" extra, so it opens in add mode.
        binding.actionButton.setOnClickListener(view -> startActivity(new Intent(InvitationActivity.this, AddInvitationActivity.class)));
        loadInvitations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each time it is set produces exactly one reload
        // here.
        if(AppState.getInstance().isPrivacyAccepted){
            AppState.getInstance().isPrivacyAccepted = false;
            loadInvitations();
        }
    }

    /**
     * Shows the list when shownInvitations has items and bodyLayout when it is empty. The adapter
     * is created once, with a CallbackHandler for code 14; later calls only call
     * notifyDataSetChanged. When the list becomes empty the existing adapter is hidden without
     * being notified.
     */
    public static void showInvitations(InvitationActivity ctx) {
        ArrayList<InvitationItem> invites = ctx.shownInvitations;
        if (invites.size() > 0) {
            ctx.binding.footerView.setVisibility(View.VISIBLE);
            ctx.binding.bodyLayout.setVisibility(View.GONE);
            if (((RecyclerView) ctx.binding.footerView).getAdapter() != null)
                ((RecyclerView) ctx.binding.footerView).getAdapter().notifyDataSetChanged();
            else {
                CallbackHandler callback = new CallbackHandler(ctx, 14);
                InvitationAdapter adapter = new InvitationAdapter();
                adapter.setCallbackEventListener(callback);
                adapter.setContent(invites);
                ((RecyclerView) ctx.binding.footerView).setAdapter(adapter);
            }
        } else {
            ctx.binding.footerView.setVisibility(View.GONE);
            ctx.binding.bodyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void loadInvitations() {
        String url = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Users_invite/get_users_data";
        HashMap<String, String> paramss = new HashMap<>();
        paramss.put("user_id", AppState.getInstance().orderNote);
        paramss.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(InvitationActivity.this, url, paramss, true, "InvitationActivity", "get_users_data", new ApiClient.ApiCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // A response that is not a JSON array throws here, before either list is
                    // cleared, so both keep their old items.
                    JSONArray data = new JSONArray(response);
                    // Both lists are replaced by the server's items, so an empty array empties
                    // them.
                    shownInvitations.clear();
                    allInvitations.clear();
                    if (data.length() > 0) {
                        // If any object lacks one of these keys, getString throws; the catch then
                        // leaves the items parsed so far in shownInvitations while allInvitations
                        // stays empty, because it is filled only after the loop.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            InvitationItem invite = new InvitationItem();
                            invite.id = obj.getString("id");
                            invite.name = obj.getString("name");
                            invite.userId = obj.getString("user_id");
                            invite.displayType = obj.getString("display_type");
                            invite.inviteTo = obj.getString("invite_to");
                            invite.status = obj.getString("status");
                            invite.fullName = obj.getString("full_name");
                            invite.refCode = obj.getString("ref_code");
                            shownInvitations.add(invite);
                        }

                        allInvitations.addAll(shownInvitations);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so the screen reflects whatever the lists hold
                // at that point.
                showInvitations(InvitationActivity.this);
            }

            // A failed request leaves both lists and the screen as they were.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

}
