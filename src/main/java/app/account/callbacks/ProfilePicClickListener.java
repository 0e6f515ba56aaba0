/*
 * Opens the bottom-sheet options for a profile-picture field. The tag is the field label alone and
 * the element name is "ProfilePic" plus the field's index.
 */
package app.account.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.common.models.RegistrationField;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class ProfilePicClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;
    public final RegistrationField item;
    public final int index;

    public ProfilePicClickListener(RegistrationActivity activity, RegistrationField item, int index) {
        this.activity = activity;
        this.item = item;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        String viewTag = item.label;
        // Index 0 gives "ProfilePic0"; unlike the card listeners, no side suffix is added.
        String elementName = "ProfilePic" + index;
        RegistrationActivity.showBottomSheetOptions(activity, viewTag, elementName);
    }
}
