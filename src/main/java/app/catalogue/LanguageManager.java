package app.catalogue;

/** Holder of the app's language state; SplashActivity creates the one instance and sets the locale itself. */
public final class LanguageManager {
    public static LanguageManager instance;
}
