/*
 * On tap, opens the activity's shared option sheet with the "Karat" key, which is all that sets it
 * apart from its siblings.
 */
package app.torvevia.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

public final class KaratClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign activity;

    public KaratClickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SubmitYourOwnDesign.showOptionSheet(this.activity, "Karat");
    }
}
