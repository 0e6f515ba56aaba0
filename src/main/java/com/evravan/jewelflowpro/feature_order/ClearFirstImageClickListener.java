/*
 * Clears the front visiting-card image slot of FinalizeOrderActivity when its clear control is
 * tapped. An image the server already holds is marked by a non-empty activity.frontCardUrl and is
 * removed only after a Yes in a confirmation dialog. That removal goes through
 * removeVisitingCardImage by frontCardName, then blanks the name, the URL and AppState.gstNumber,
 * and rewrites the session preferences. An image picked locally is dropped from
 * activity.visitingCardImages straight away. Both paths put the add-image placeholder back in the
 * holder's primary slot and hide the label.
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

public final class ClearFirstImageClickListener implements View.OnClickListener{

    /**
     * Shared activity whose card name and URL fields, visitingCardImages list and preference
     * handles onClick reads and changes.
     */
    public final FinalizeOrderActivity activity ;
    /**
     * Card views whose primary slot (primaryUri and primaryImage) is reset once the front image is
     * gone.
     */
    public final CardViews imageHolder;
    /**
     * Label hidden once the front slot is empty.
     */
    public final TextView imageLayout ;

    public ClearFirstImageClickListener(FinalizeOrderActivity activity, CardViews imageHolder, TextView imageLayout) {
        this.activity = activity;
        this.imageHolder = imageHolder;
        this.imageLayout = imageLayout;
    }

    @Override
    public void onClick(View v)
    {
        // Which path runs: in session mode "Yes" the server check applies only when sessionMode is
        // "edit", and any other sessionMode removes locally even if frontCardUrl is set. Outside
        // session mode, frontCardUrl alone decides.
        if(activity.isSessionMode.equals("Yes"))
        {
            if(activity.sessionMode.equals("edit"))
            {
                // A non-empty frontCardUrl means the image already exists on the server, so
                // removal is confirmed first because it can't be undone.
                if(!activity.frontCardUrl.equals(""))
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

                    // Nothing changes until Yes is pressed; onNegative is empty, so No leaves the
                    // fields and views as they were.
                    jfAlertDialog.buttonListener = new JfAlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {

                            // The removal call takes the stored name, so it must run before
                            // frontCardName is blanked on the next line.
                            FinalizeOrderActivity.removeVisitingCardImage(activity, activity.frontCardName);
                            activity.frontCardName="";
                            activity.frontCardUrl ="";
                            // gstNumber is cleared before the preferences are written, so
                            // sessionCard1 is saved as an empty string while session, sessionname
                            // and sessionCard2 get the current discountAmount, taxId and
                            // panNumber.
                            AppState.getInstance().gstNumber ="";
                            // The preferences and editor are reopened into the activity's own
                            // fields on each removal, replacing whatever editor it held; apply()
                            // writes in the background.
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

                            // Resetting the slot: a null primaryUri means no image is picked, the
                            // placeholder is shown centred without cropping, and the label is
                            // hidden.
                            imageHolder.primaryUri = null;
                            imageHolder.primaryImage.setImageResource(R.drawable.library_add_image);
                            imageHolder.primaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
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
                    // A picked image that was never uploaded exists only in visitingCardImages,
                    // and the front slot removes index 0; the list must hold at least one entry
                    // here.
                    activity.visitingCardImages.remove(0);
                    imageHolder.primaryUri = null;
                    imageHolder.primaryImage.setImageResource(R.drawable.library_add_image);
                    imageHolder.primaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageLayout.setVisibility(View.GONE);
                }
            } else{
                // Session mode with a sessionMode other than "edit": removal is local whatever
                // frontCardUrl holds.
                activity.visitingCardImages.remove(0);
                imageHolder.primaryUri = null;
                imageHolder.primaryImage.setImageResource(R.drawable.library_add_image);
                imageHolder.primaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // Outside session mode the same URL test chooses between confirmed server removal and
            // local removal.
            if(!activity.frontCardUrl.equals(""))
            {
                // This dialog and its Yes handler repeat the edit-session branch above, so changes
                // must be made in both places.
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
                        FinalizeOrderActivity.removeVisitingCardImage(activity, activity.frontCardName);
                        activity.frontCardName="";
                        activity.frontCardUrl ="";
                        AppState.getInstance().gstNumber ="";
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
                        imageHolder.primaryUri = null;
                        imageHolder.primaryImage.setImageResource(R.drawable.library_add_image);
                        imageHolder.primaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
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
                // Local removal, identical to the session branches: drop index 0 and reset the
                // primary slot.
                activity.visitingCardImages.remove(0);
                imageHolder.primaryUri = null;
                imageHolder.primaryImage.setImageResource(R.drawable.library_add_image);
                imageHolder.primaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageLayout.setVisibility(View.GONE);
            }
        }

    }
}
