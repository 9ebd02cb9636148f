package com.syneno.photoeffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.syneno.photoeffect.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import contentserver.ContentServer;

/**
 * The start command (README): starts the content-server stand-in and points the app at it, starts
 * the launcher activity from the manifest as Android would, lets the splash pass, and stays on the
 * home screen. Each screen it reaches is printed and saved as target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {
    private static ContentServer server;

    /** Before the Application is created, so that what it loads at start comes from the server. */
    @BeforeClass
    public static void startServer() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(Duration.ofSeconds(1));
            show(screen);
            if (screen instanceof MainActivity) {
                break;
            }
            settle(Duration.ofSeconds(6));
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /** Lets the main thread run its posted work, background loads included, for the given time. */
    private static void settle(Duration time) throws InterruptedException {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, screen.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Screen: " + screen.getClass().getName() + " -> " + file);
    }
}
