/*
 * Clears the back visiting-card image slot of FinalizeOrderActivity, mirroring the front-slot
 * listener with the back fields. A non-empty backCardUrl marks an image already on the server,
 * which is removed only after a Yes in a confirmation dialog. That removal goes through
 * removeVisitingCardImage by backCardName, then blanks the name, the URL and AppState.panNumber,
 * and rewrites the session preferences. A locally picked image is removed from visitingCardImages,
 * choosing the index by the list's size. Both paths restore the placeholder in the holder's
 * secondary slot and hide the label.
 */
package com.evravan.jewelflowpro.feature_order;

import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.helpers.AppUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CardViews;

public final class ClearSecondImageClickListener implements View.OnClickListener{

    /**
     * Shared activity whose back card fields, visitingCardImages list and preference handles this
     * listener changes.
     */
    public final FinalizeOrderActivity activity ;
    /**
     * Card views whose secondary slot (secondaryUri and secondaryImage) is reset after removal.
     */
    public final CardViews imageHolder;
    /**
     * Label hidden once the back slot is empty.
     */
    public final TextView imageLayout ;

    public ClearSecondImageClickListener(FinalizeOrderActivity activity, CardViews imageHolder, TextView imageLayout) {
        this.activity = activity;
        this.imageHolder = imageHolder;
        this.imageLayout = imageLayout;
    }

    @Override
    public void onClick(View v)
    {
        // In session mode "Yes" the server check runs only for sessionMode "edit"; other session
        // modes remove locally even when backCardUrl is set. Outside session mode, backCardUrl
        // alone decides.
        if(activity.isSessionMode.equals("Yes"))
        {

            if(activity.sessionMode.equals("edit"))
            {
                // A non-empty backCardUrl means the server holds this image, so removal is
                // confirmed first since it can't be undone.
                if(!activity.backCardUrl.equals(""))
                {

                    JfAlertDialog jfAlertDialog = JfAlertDialog.create(activity);
                    jfAlertDialog.setTitle("Delete Session", false);
                    jfAlertDialog.setMessage("Are you sure you want to remove this image? This image will not be retrieved again", true);
                    jfAlertDialog.setPositiveText("Yes");
                    jfAlertDialog.setNegativeText("No", true);
                    jfAlertDialog.showClose = false;
                    jfAlertDialog.setButtonColors(AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("btn_primary_foreground_color"),
                            AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("btn_primary_foreground_color")
                    );
                    jfAlertDialog.iconType = 4;

                    // Only Yes acts; onNegative is empty, so No leaves every field and view
                    // untouched.
                    jfAlertDialog.buttonListener = new JfAlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            // The removal takes the stored name, so it must run before
                            // backCardName is blanked.
                            FinalizeOrderActivity.removeVisitingCardImage(activity, activity.backCardName);
                            activity.backCardName="";
                            activity.backCardUrl ="";
                            // panNumber is cleared first, so sessionCard2 is written as an empty
                            // string while session, sessionname and sessionCard1 get the current
                            // discountAmount, taxId and gstNumber.
                            AppState.getInstance().panNumber ="";
                            // The preferences and editor are reopened into the activity's fields
                            // on each removal; apply() commits in the background.
                            activity.preferences = activity.getSharedPreferences("jewelflow",Context.MODE_PRIVATE);
                            activity.preferencesEditor = activity.preferences.edit();
                            if(activity.preferencesEditor != null)
                            {
                                activity.preferencesEditor.putString("session",AppState.getInstance().discountAmount);
                                activity.preferencesEditor.putString("sessionname", AppState.getInstance().taxId);
                                activity.preferencesEditor.putString("sessionCard1", AppState.getInstance().gstNumber);
                                activity.preferencesEditor.putString("sessionCard2", AppState.getInstance().panNumber);
                                activity.preferencesEditor.apply();
                            }
                            // Resetting the slot: a null secondaryUri means nothing is picked, the
                            // placeholder is shown centred, and the label is hidden.
                            imageHolder.secondaryUri = null;
                            imageHolder.secondaryImage.setImageResource(R.drawable.library_add_image);
                            imageHolder.secondaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            imageLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNegative() {

                        }
                    };

                    jfAlertDialog.show();
                }
                else
                {
                    // The index depends on the list size: with two entries, index 1 is removed.
                    // With any other count, the entry at index 0 is removed, for example when only
                    // the back image was picked. The list must not be empty here.
                    if(activity.visitingCardImages.size() == 2)
                        activity.visitingCardImages.remove(1);
                    else
                        activity.visitingCardImages.remove(0);
                    imageHolder.secondaryUri = null;
                    imageHolder.secondaryImage.setImageResource(R.drawable.library_add_image);
                    imageHolder.secondaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageLayout.setVisibility(View.GONE);
                }
            } else {
                // Session mode with a sessionMode other than "edit": local removal by the same
                // size rule, whatever backCardUrl holds.
                if(activity.visitingCardImages.size() == 2)
                    activity.visitingCardImages.remove(1);
                else
                    activity.visitingCardImages.remove(0);
                imageHolder.secondaryUri = null;
                imageHolder.secondaryImage.setImageResource(R.drawable.library_add_image);
                imageHolder.secondaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // Outside session mode the same URL test chooses between confirmed server removal and
            // local removal.
            if(!activity.backCardUrl.equals(""))
            {
                // This dialog and its Yes handler repeat the edit-session branch above, so they
                // must be changed together.
                JfAlertDialog jfAlertDialog = JfAlertDialog.create(activity);
                jfAlertDialog.setTitle("Delete Session", false);
                jfAlertDialog.setMessage("Are you sure you want to remove this image? This image will not be retrieved again", true);
                jfAlertDialog.setPositiveText("Yes");
                jfAlertDialog.setNegativeText("No", true);
                jfAlertDialog.showClose = false;
                jfAlertDialog.setButtonColors(AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color"),
                        AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color")
                );
                jfAlertDialog.iconType = 4;

                jfAlertDialog.buttonListener = new JfAlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        FinalizeOrderActivity.removeVisitingCardImage(activity, activity.backCardName);
                        activity.backCardName="";
                        activity.backCardUrl ="";
                        AppState.getInstance().panNumber ="";
                        activity.preferences = activity.getSharedPreferences("jewelflow",Context.MODE_PRIVATE);
                        activity.preferencesEditor = activity.preferences.edit();
                        if(activity.preferencesEditor != null)
                        {
                            activity.preferencesEditor.putString("session",AppState.getInstance().discountAmount);
                            activity.preferencesEditor.putString("sessionname", AppState.getInstance().taxId);
                            activity.preferencesEditor.putString("sessionCard1", AppState.getInstance().gstNumber);
                            activity.preferencesEditor.putString("sessionCard2", AppState.getInstance().panNumber);
                            activity.preferencesEditor.apply();
                        }
                        imageHolder.secondaryUri = null;
                        imageHolder.secondaryImage.setImageResource(R.drawable.library_add_image);
                        imageHolder.secondaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNegative() {

                    }
                };

                jfAlertDialog.show();
            }
            else
            {
                // Local removal by the size rule: index 1 when two entries exist, otherwise index
                // 0.
                if(activity.visitingCardImages.size() == 2)
                    activity.visitingCardImages.remove(1);
                else
                    activity.visitingCardImages.remove(0);
                imageHolder.secondaryUri = null;
                imageHolder.secondaryImage.setImageResource(R.drawable.library_add_image);
                imageHolder.secondaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageLayout.setVisibility(View.GONE);
            }
        }

    }
}
