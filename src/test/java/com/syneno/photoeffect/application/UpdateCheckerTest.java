/*
 * Runs UpdateChecker.checkForUpdate against a local ContentServer and checks three outcomes. A
 * newer version starts UpdateActivity, whose Later button just closes it and whose Update button
 * opens the store page. An equal version code starts nothing and logs an internal error. A stopped
 * server logs a server error. The check completes asynchronously, so a helper polls the
 * UpdateUtils log tag to learn when it has finished.
 */
package com.syneno.photoeffect.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvefen.UpdateActivity;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * JUnit makes a new instance for each test, so this is null unless the current test started a
     * server through this field.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // ContentServer.start leaves a proxy port in the system properties, and the server-down
        // test also sets a proxy host. Clearing both keeps later tests in the same JVM from using
        // them.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the app's check from a screen and waits for its result (logged under UpdateUtils). */
    private Intent check() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateChecker.checkForUpdate(false, activity);
        // Polls up to 500 times at 20 ms each, about ten seconds in all, stopping at the first
        // UpdateUtils log entry. The main looper is idled each round so callbacks posted by the
        // check can run and log.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("UpdateUtils").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns null when the check started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string, or null if none does. contentEquals compares against any CharSequence, so styled
     * text also matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void newerVersionOpensUpdateDialog() throws Exception {
        server = ContentServer.start();
        Intent intent = check();
        assertEquals("onSuccess:", ShadowLog.getLogsForTag("UpdateUtils").get(0).msg);
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());

        UpdateActivity later = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        View root = later.findViewById(android.R.id.content);
        assertTrue(findText(root, "Version 2.0 is out") != null);
        findText(root, "Later").performClick();
        assertTrue(later.isFinishing());
        // Later must close the dialog without starting anything else.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A second UpdateActivity is built from the same intent, so the Update button is tested on
        // a fresh screen.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        findText(update.findViewById(android.R.id.content), "Update").performClick();
        // The store intent is read from this activity's own shadow, since the Update click starts
        // it from here.
        Intent market = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.syneno.beauty.photoeffect", market.getDataString());
        assertTrue(update.isFinishing());
    }

    @Test
    public void sameVersionOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the installed version code to 2, which this test treats as the same version the
        // server offers. The check should then log an error instead of starting an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        server = ContentServer.start();
        assertNull(check());
        assertTrue(ShadowLog.getLogsForTag("UpdateUtils").get(0).msg.startsWith("onError:internal error"));
    }

    @Test
    public void serverDownReportsServerError() throws Exception {
        // Starts a server only to learn the proxy port it sets, then stops it. The HTTP proxy is
        // pointed at that now closed port on the loopback address so the request cannot connect.
        ContentServer down = ContentServer.start();
        String port = System.getProperty("http.proxyPort");
        down.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        assertNull(check());
        assertTrue(ShadowLog.getLogsForTag("UpdateUtils").get(0).msg.startsWith("onError:server error"));
    }
}
