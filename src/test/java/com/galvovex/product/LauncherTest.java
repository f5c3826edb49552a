/*
 * Resolves the package's launcher intent through the package manager and opens the activity it
 * names via TestSupport.open, which also starts the backend. It then gathers every non-empty text
 * in the window. The test checks that the launcher activity is SettingActivity and that one text
 * reads exactly V1.0. The printed texts help when that check fails.
 */
package com.galvovex.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galvovex.product.memberCenter.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the backend stand-in on this machine, the application from the manifest, the
 * launcher intent resolved and its activity started, its title and texts printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends TestSupport {

    @Test
    public void launcherStartsTheSettingsScreen() throws Exception {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Turns the manifest's class name into a typed class. A component that isn't an Activity
        // makes asSubclass throw ClassCastException.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = open(screen, launch);

        List<String> texts = new ArrayList<String>();
        texts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println(text);
        }
        assertEquals(SettingActivity.class, screen);
        // contains needs a whole-text match, so a label such as "Version V1.0" would not pass.
        assertTrue(texts.contains("V1.0"));
    }
}
