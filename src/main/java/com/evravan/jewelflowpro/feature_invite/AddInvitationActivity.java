/*
 * Builds the form for adding or editing one invitation and posts it to the server. When the intent
 * carries an "invite" extra, the screen switches to edit mode, prefills the name and later sends
 * that item's id instead of "0". Up to two SelectionDialog pickers are built, one when
 * AppState.imageName is "BREAKUP" and one when the "client_type" setting is "3". The save handler
 * reads whichever pickers exist, checks the text fields and passes the values to sendInvitation,
 * which builds the request parameters and hands the response to an InviteSubmitListener.
 */
package com.evravan.jewelflowpro.feature_invite;

import app.fragments.SelectionDialog;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import app.catalogue.AppState;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.prefs.SessionPrefs;
import app.viewbinding.AddInvitationBinding;

import api.ApiEndpoints;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.InvitationItem;

import db.ApiClient;

import base.BaseActivity;

import listeners.InviteSubmitListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddInvitationActivity extends BaseActivity {
    /**
     * Either "add" or "edit", and every later test compares it case-insensitively; "edit" is set
     * only together with invitation, so edit branches can read invitation's fields.
     */
    public String mode = "add";
    /**
     * True when AppState.hasWarranty equals "Yes" ignoring case; outside the client_type "3" case
     * it selects the save branch that reads the mrp, dia and labour fields instead of AppState
     * values.
     */
    public boolean editMode = false;
    public AddInvitationBinding binding;
    public ApiEndpoints apiEndpoints;
    /**
     * Set only in edit mode, from the "invite" parcelable extra; its name, displayType, inviteTo
     * and id are read.
     */
    public InvitationItem invitation;
    /**
     * Built only when AppState.imageName is "BREAKUP" and otherwise left null, so each save branch
     * checks it for null before reading its selection.
     */
    public SelectionDialog dia_or_mrp_picker;
    /**
     * Built only when the "client_type" setting is "3"; if it is null at save time, invite_to
     * falls back to "retailer".
     */
    public SelectionDialog display_type_picker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AddInvitationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Mode is decided first because the name prefill and both pickers' initial selections
        // depend on it.
        if (getIntent() != null && getIntent().hasExtra("invite")) {
            mode = "edit";
            invitation = getIntent().getParcelableExtra("invite");
        }
        new ToolbarHelper().setupToolbar(this,null,getString(R.string.invitations));
        apiEndpoints = new ApiEndpoints(this);
        editMode = AppState.getInstance().hasWarranty.equalsIgnoreCase("Yes");

        if (mode.equalsIgnoreCase("edit")) {
            // In edit mode the name field starts with the stored name, so saving unchanged resends
            // it.
            binding.nameLayout.headerLayout.setText(invitation.name);
        }

        if (AppState.getInstance().imageName.equalsIgnoreCase("BREAKUP")) {
                String beforeLink = getString(R.string.breakup_note);
                SpannableString ss = new SpannableString(beforeLink);
                ForegroundColorSpan font_format = new ForegroundColorSpan(Color.RED);
                // Characters from offset 17 to the end of breakup_note are drawn red and bold, so
                // that string must be at least 17 characters long or setSpan throws;
                // SPAN_EXCLUSIVE_INCLUSIVE also stretches both styles over text later appended at
                // the end.
                ss.setSpan(font_format, 17, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                StyleSpan style_format = new StyleSpan(Typeface.BOLD);
                ss.setSpan(style_format, 17, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                binding.breakupNote.setText(ss);
                List<String> items = new ArrayList<>();
                items.add(getString(R.string.diamond_breakup));
                items.add(getString(R.string.mrp_editing));
                // The first item is the default; edit mode replaces it only when the uppercased
                // stored displayType exactly equals one of the two resource strings, and then the
                // stored value in its own case is passed to setSelectedValue.
                String selected = items.get(0);
                if (mode.equalsIgnoreCase("edit")) {
                    if (items.contains(invitation.displayType.toUpperCase())) {
                        selected = invitation.displayType;
                    }
                }

                dia_or_mrp_picker = SelectionDialog.create(this);
                // The second picker below is given the same request code and the same item and
                // group id bases.
                dia_or_mrp_picker.setRequestCode(-200);
                dia_or_mrp_picker.itemIdBase = 36665;
                dia_or_mrp_picker.groupIdBase = 36662;
                dia_or_mrp_picker.setItems(items);
                dia_or_mrp_picker.enableSearch(); dia_or_mrp_picker.setSelectedValue(selected);
                dia_or_mrp_picker.listener = ((index, item) -> {
                            if(!editMode){

                            }


                        });
                // Clearing the container first keeps it holding only this picker's view.
                binding.pickerContainer.removeAllViews();
                binding.pickerContainer.addView(dia_or_mrp_picker.getView());
            } else {
                // Without the breakup picker both its note and its container are hidden, and
                // dia_or_mrp_picker stays null for the save handler.
                binding.breakupNote.setVisibility(View.GONE);
                binding.pickerContainer.setVisibility(View.GONE);
            }

            // Same red and bold styling as the breakup note, here starting at offset 10 of
            // who_you_want_invite, so that string needs at least 10 characters.
            if (SessionPrefs.getSetting(AddInvitationActivity.this, "client_type").equalsIgnoreCase("3")) {
                String beforeLink = getString(R.string.who_you_want_invite);
                SpannableString ss = new SpannableString(beforeLink);
                ForegroundColorSpan font_format = new ForegroundColorSpan(Color.RED);
                ss.setSpan(font_format, 10, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                StyleSpan style_format = new StyleSpan(Typeface.BOLD);
                ss.setSpan(style_format, 10, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                binding.clientNote.setText(ss);
                List<String> items2 = new ArrayList<>();
                items2.add(getString(R.string.customer));
                items2.add(getString(R.string.retailer));
                String selected2 = items2.get(0);
                if (mode.equalsIgnoreCase("edit")) {
                    if (items2.contains(invitation.inviteTo.toUpperCase())) {
                        selected2 = invitation.inviteTo;
                    }
                }
                display_type_picker = SelectionDialog.create(this);
                display_type_picker.setRequestCode(-200);
                display_type_picker.itemIdBase = 36665;
                display_type_picker.groupIdBase = 36662;
                display_type_picker.setItems(items2);
                display_type_picker.enableSearch(); display_type_picker.setSelectedValue(selected2);
                binding.secondPickerContainer.removeAllViews();
                binding.secondPickerContainer.addView(display_type_picker.getView());
                binding.clientNote.setVisibility(View.VISIBLE);
                binding.secondPickerContainer.setVisibility(View.VISIBLE);
            }
            // Footer and save button colours come from configuration keys; SRC_IN paints the
            // button background in the configured colour while keeping its shape.
            binding.footerLayout.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
            binding.saveButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
            binding.saveButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            binding.saveButton.setOnClickListener(view -> {
                // The setting is read again on each click rather than taken from onCreate, and it
                // selects the first of three branches: client_type "3", editMode, or neither.
                // Every branch sets an error on the name field and sends nothing while the name is
                // empty.
                if (SessionPrefs.getSetting(AddInvitationActivity.this, "client_type").equalsIgnoreCase("3")) {
                    if (binding.nameLayout.headerLayout.getText().toString().equalsIgnoreCase(""))
                        binding.nameLayout.headerLayout.setError(getString(R.string.enter_your_name));
                    else {
                        // "0" in add mode; in edit mode the existing invitation's id is sent
                        // instead.
                        String invite_id = "0";
                        if (mode.equalsIgnoreCase("edit"))
                            invite_id = invitation.id;

                        // The picker value is lowercased before sending; without the picker the
                        // type is "mrp", which later makes sendInvitation send only the mrp
                        // mark-up key.
                        String display_type = "mrp";
                        if (dia_or_mrp_picker != null)
                            display_type = dia_or_mrp_picker.getSelectedValue().toLowerCase();
                        String invite_to = "retailer";
                        if (display_type_picker != null)
                            invite_to = display_type_picker.getSelectedValue().toLowerCase();
                        // In this branch AppState.shareLink, reviewText and ratingText fill the
                        // dia, labour and mrp mark-up arguments of sendInvitation, in that order.
                        sendInvitation(AddInvitationActivity.this, binding.nameLayout.headerLayout.getText().toString(), AppState.getInstance().shareLink,
                                AppState.getInstance().reviewText, AppState.getInstance().ratingText, display_type, invite_to, invite_id
                        );
                    }
                } else {
                    if (editMode) {
                        // With editMode but no picker, both name and MRP are required and the
                        // request always goes as display type "mrp" to "consumer", with empty dia
                        // and labour arguments.
                        if (dia_or_mrp_picker == null) {
                            if (binding.nameLayout.headerLayout.getText().toString().equalsIgnoreCase(""))
                                binding.nameLayout.headerLayout.setError(getString(R.string.enter_your_name));
                            else if (binding.mrpLayout.headerLayout.getText().toString().equalsIgnoreCase(""))
                                binding.mrpLayout.headerLayout.setError(getString(R.string.enter_mrp));
                            else {
                                String invite_id = "0";
                                if (mode.equalsIgnoreCase("edit"))
                                    invite_id = invitation.id;
                                sendInvitation(AddInvitationActivity.this, binding.nameLayout.headerLayout.getText().toString(), "", "", binding.mrpLayout.headerLayout.getText().toString(), "mrp", "consumer", invite_id
                                );
                            }

                        } else {
                            // A picker value of "mrp" in any case needs both name and MRP; any
                            // other value needs only the name and sends the dia and labour fields,
                            // even if they are empty.
                            if (dia_or_mrp_picker.getSelectedValue().equalsIgnoreCase("mrp")) {
                                if (binding.nameLayout.headerLayout.getText().toString().equalsIgnoreCase(""))
                                    binding.nameLayout.headerLayout.setError(getString(R.string.enter_your_name));
                                else if (binding.mrpLayout.headerLayout.getText().toString().equalsIgnoreCase(""))
                                    binding.mrpLayout.headerLayout.setError(getString(R.string.enter_mrp));
                                else {
                                    String invite_id = "0";
                                    if (mode.equalsIgnoreCase("edit"))
                                        invite_id = invitation.id;
                                    sendInvitation(AddInvitationActivity.this, binding.nameLayout.headerLayout.getText().toString(), "", "", binding.mrpLayout.headerLayout.getText().toString(), "mrp", "consumer", invite_id
                                    );
                                }

                            } else {
                                if (binding.nameLayout.headerLayout.getText().toString().equalsIgnoreCase("")) {
                                    binding.nameLayout.headerLayout.setError(getString(R.string.enter_your_name));
                                    // The explicit return stops the click here, since the send
                                    // below is not inside an else.
                                    return;
                                }
                                String invite_id = "0";
                                if (mode.equalsIgnoreCase("edit"))
                                    invite_id = invitation.id;
                                sendInvitation(AddInvitationActivity.this, binding.nameLayout.headerLayout.getText().toString(), binding.diaLayout.headerLayout.getText().toString(), binding.labourLayout.headerLayout.getText().toString(), "", dia_or_mrp_picker.getSelectedValue().toLowerCase(), "consumer", invite_id
                                );
                            }
                        }

                    } else {
                        // Neither client_type "3" nor editMode: only the name is checked, the
                        // mark-ups come from AppState as in the first branch, and invite_to is
                        // always "consumer".
                        if (binding.nameLayout.headerLayout.getText().toString().equalsIgnoreCase(""))
                            binding.nameLayout.headerLayout.setError(getString(R.string.enter_your_name));
                        else {
                            String invite_id = "0";
                            if (mode.equalsIgnoreCase("edit"))
                                invite_id = invitation.id;

                            String display_type = "mrp";
                            if (dia_or_mrp_picker != null)
                                display_type = dia_or_mrp_picker.getSelectedValue().toLowerCase();

                            sendInvitation(AddInvitationActivity.this, binding.nameLayout.headerLayout.getText().toString(), AppState.getInstance().shareLink,
                                    AppState.getInstance().reviewText, AppState.getInstance().ratingText, display_type, "consumer", invite_id
                            );
                        }

                    }
                }

            });

        }

    /**
     * Reads apiEndpoints from ctx, so it must only run after onCreate has set that field. The
     * display type picks the mark-up keys: "mrp" in any case sends only mrp_mark_up_per, while
     * anything else sends dia_mark_up_per and labour_mark_up_per, so the unused arguments are
     * dropped. Status is always "Pending", and invite_id is "0" on add or the item's id on edit.
     * The response is handled by an InviteSubmitListener built around this activity.
     */
    public static void sendInvitation(AddInvitationActivity ctx, String invite_name, String dia_mark_up_per,String labour_mark_up_per, String mrp_mark_up_per, String display_type,String invite_to, String invite_id) {
        String url = ctx.apiEndpoints.baseUrl + ctx.apiEndpoints.apiPath + "Users_invite/set_users";
        HashMap<String, String> paramss = new HashMap<>();
        paramss.put("user_id", AppState.getInstance().orderNote);
        paramss.put("company_code", CompanyConfig.getCompanyCode());
        paramss.put("name", invite_name);
        if(display_type.equalsIgnoreCase("mrp"))
        paramss.put("mrp_mark_up_per", mrp_mark_up_per);
        else {
            paramss.put("dia_mark_up_per", dia_mark_up_per);
            paramss.put("labour_mark_up_per", labour_mark_up_per);
        }
        paramss.put("display_type", display_type);
        paramss.put("invite_to", invite_to);
        paramss.put("status", "Pending");
        paramss.put("invite_id", invite_id);
        ApiClient.sendRequest(ctx, url, paramss, true, "InvitationActivity", "set_users", new InviteSubmitListener(ctx)
        );
    }
}
