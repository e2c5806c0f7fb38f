/*
 * Checks the launcher path. The login screen opens with its options fragment added, and its skip
 * button starts the main activity and finishes the login screen. The main activity, built from
 * that same intent, shows five tabs with visible content.
 */
package me.garleria.songbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.garleria.app.songbook.R;
import me.garleria.songbook.login.LoginActivity;
import me.garleria.songbook.main.MainActivity;
import shared.IntentFactory;

public class StartTest extends AppTestBase {
    @Test
    public void launcherSkipLandsOnMainTabs() {
        Intent launch = IntentFactory.createStartIntent(org.robolectric.RuntimeEnvironment.getApplication());
        LoginActivity login = start(LoginActivity.class, launch);
        assertTrue(login.loginOptionsFragment.isAdded());
        login.findViewById(R.id.login_skipButton).performClick();
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Skip closes the login screen, so back from the main screen does not return to it.
        assertTrue(login.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(5, main.tabHost.getTabWidget().getTabCount());
        // Index 2 is the middle of the five tab indicators.
        assertNotNull(main.tabHost.getTabWidget().getChildAt(2));
        assertEquals(View.VISIBLE, main.findViewById(android.R.id.tabcontent).getVisibility());
    }
}
