package backend;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (build/start.sh): starts the backend stand-in, points the app at it through the stored
 * global settings, runs the app from its launcher in Robolectric, follows the screens it opens itself and
 * prints the one reached: its activity and texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Backend backend = new Backend().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            SharedPreferences.Editor prefs = app.getSharedPreferences("jewelflow_global_data", 0).edit();
            backend.appSettings().forEach(prefs::putString);
            prefs.commit();
            backend.s3().pointAwsSdkHere(); // the app's S3 uploads go to the stand-in's S3
            // what a device has and Robolectric lacks: an ANDROID_ID, and an answer to the notification request
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            // the launcher, by name: the start command builds even while the app's classes are left out
            Class<? extends Activity> launcher = Class.forName("com.evravan.jewelflowpro.feature_splash.SplashActivity")
                    .asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(launcher).setup().get();
            long quietUntil = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < quietUntil) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> type =
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screen = Robolectric.buildActivity(type, next).setup().get();
                    quietUntil = System.currentTimeMillis() + 8000;
                }
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen reached: " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView(), "  ");
            System.out.println("Backend calls: " + backend.calls().stream().map(c -> c[0]).toList());
        } finally {
            backend.stop();
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
