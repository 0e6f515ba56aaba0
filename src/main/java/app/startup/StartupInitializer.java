package app.startup;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * Start-up work of App.onCreate: initialises the default FirebaseApp (used by
 * MyFirebaseMessagingService), which the provider of firebase-common would otherwise do. Without
 * the google-services values it logs that it could not initialise and the app runs on.
 */
public final class StartupInitializer {
    private StartupInitializer() {
    }

    public static void initialize(Application application) {
        FirebaseApp.initializeApp(application);
    }
}
