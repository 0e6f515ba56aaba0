/*
 * Responds to a country change in the picker. It seeds a builder with "+" and hands it, along with
 * the activity's countryCodePicker, to MapTextHelper.appendCountryCode. The result is stored in
 * the activity's dialCode field and then written into the given code view.
 */
package feedback.listeners;

import android.widget.TextView;

import app.util.MapTextHelper;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;

public final class CountryCodeChangeListener implements CountryCodePicker.OnCountryChangeListener {

    public final FeedbackActivity activity;
    public final TextView codeView;

    public CountryCodeChangeListener(FeedbackActivity activity, TextView codeView) {
        this.activity = activity;
        this.codeView = codeView;
    }

    @Override
    public final void onCountrySelected() {
        StringBuilder builder = new StringBuilder("+");
        FeedbackActivity activity = this.activity;
        activity.dialCode = MapTextHelper.appendCountryCode(activity.countryCodePicker, builder);

        for (int i = 0; i < activity.feedbackFields.size(); i++) {
            String code = activity.dialCode;
            codeView.setText(code);
        }

    }
}
