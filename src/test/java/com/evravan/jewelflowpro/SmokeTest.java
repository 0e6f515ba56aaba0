/*
 * Checks under Robolectric, with a plain Application in place of the app's own class, that the
 * app's packaged string resources load, by reading its name.
 */
package com.evravan.jewelflowpro;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test
    public void resourcesLoad() {
        assertEquals("JewelFlow Pro", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
