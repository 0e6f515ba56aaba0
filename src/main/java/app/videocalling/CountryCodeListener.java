/*
 * Keeps VideoCallingList's lastFilter in step with the country picker: on each selection it copies
 * the picker's selected country code into that field, which JoinRoomClickListener later sends as
 * country_code.
 */
package app.videocalling;

import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

public final class CountryCodeListener implements CountryCodePicker.OnCountryChangeListener {
  public final VideoCallingList activity;
  public final CountryCodePicker countryPicker;

  public CountryCodeListener(
      VideoCallingList activity, CountryCodePicker countryPicker) {
    this.activity = activity;
    this.countryPicker = countryPicker;
  }

  @Override
  public void onCountrySelected() {
    String selectedCountryCode = countryPicker.getSelectedCountryCode();
    activity.lastFilter = selectedCountryCode;
  }
}
