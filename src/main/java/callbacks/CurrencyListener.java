package callbacks;

/** Told which currency row (index, locale) the user picked in the currency list. */
public interface CurrencyListener {
    void onCurrencySelected(int index, String locale);
}
