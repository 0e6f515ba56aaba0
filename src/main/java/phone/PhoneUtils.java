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

    /**
     * The login identifier the account screens send as mobile_no: an e-mail address as typed
     * (trimmed), else the number's national digits for the region ("+91 98765 43210", "IN" gives
     * "9876543210"), or "false" when it does not parse.
     */
    public static String getPhoneNumberValidity(String number, String regionCode) {
        if (isEmail(number)) {
            return number.trim();
        }
        try {
            Phonenumber.PhoneNumber parsed = PhoneNumberUtil.getInstance().parse(number, regionCode);
            return String.valueOf(parsed.getNationalNumber());
        } catch (NumberParseException e) {
            return "false";
        }
    }

    /** True for an e-mail address, or for a valid number of the region (the login identifier). */
    public static boolean isValidMobileOrEmail(String text, String regionCode) {
        return isEmail(text) || isValidPhoneNumber(text, regionCode);
    }

    private static boolean isEmail(String text) {
        return text != null && text.trim().matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }
}
