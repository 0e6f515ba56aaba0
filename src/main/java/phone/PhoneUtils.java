package phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/** Phone number helpers on libphonenumber. */
public final class PhoneUtils {
    private PhoneUtils() {
    }

    /** The number's national digits for the region ("07700 900123", "GB" gives "7700900123"); the bare digits when it does not parse. */
    public static String formatNumber(String number, String regionCode) {
        try {
            Phonenumber.PhoneNumber parsed = PhoneNumberUtil.getInstance().parse(number, regionCode);
            return PhoneNumberUtil.getInstance().getNationalSignificantNumber(parsed);
        } catch (NumberParseException e) {
            return digitsOnly(number);
        }
    }

    /** The digits of the text ("+44" gives "44"). */
    public static String digitsOnly(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    /** True when the number is a valid number of the region. */
    public static boolean isValidPhoneNumber(String number, String regionCode) {
        try {
            return PhoneNumberUtil.getInstance().isValidNumber(PhoneNumberUtil.getInstance().parse(number, regionCode));
        } catch (NumberParseException e) {
            return false;
        }
    }

    /** "true"/"false" as text, the form the account screens compare. */
    public static String getPhoneNumberValidity(String number, String regionCode) {
        return String.valueOf(isValidPhoneNumber(number, regionCode));
    }
}
