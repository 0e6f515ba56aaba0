package app.lifecycle;

import android.app.Application;

/**
 * The application base class of App. App itself installs the legacy multidex support in
 * attachBaseContext, so this adds nothing to android.app.Application.
 */
public class BaseApplication extends Application {
}
