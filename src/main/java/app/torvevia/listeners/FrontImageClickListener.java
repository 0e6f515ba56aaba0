/*
 * On a click, opens the activity's option sheet of the "image" kind. The clicked view is ignored,
 * so every button wired to this listener opens the same sheet.
 */
package app.torvevia.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

/**
 * The camera buttons open the "image" sheet (camera, gallery, cancel).
 */
public final class FrontImageClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign activity;

    public FrontImageClickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SubmitYourOwnDesign.showOptionSheet(this.activity, "image");
    }
}
