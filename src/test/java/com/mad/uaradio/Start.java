/*
 * One test method runs everything in order: the backend must listen before the activity starts so
 * the app's first requests are answered, the screen is read only after five seconds of looper
 * pumping, and printTexts walks the finished view tree.
 */
package com.mad.uaradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/**
 * The README's start command, not a test: starts the backend stand-in, launches the app under
 * Robolectric as Android does (the application, then the manifest's launcher activity), keeps it
 * running a few seconds, prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The backend listens on the http.proxyPort property, where the app's proxied requests go;
        // without that property the Integer is null and unboxing it for the constructor throws.
        Backend backend = new Backend(Integer.getInteger("http.proxyPort"));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Real 50 ms sleeps let the backend's threads answer, and idleFor then runs the
        // main-looper tasks due within 50 ms, so replies posted to the UI take effect.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launch.getComponent().getShortClassName() + ":");
        printTexts(root);
        System.out.println("Side menu:");
        ListView stations = (ListView) activity.findViewById(R.id.listView);
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            // Rows are built from the adapter, not read from the ListView, so the stations print
            // even while the list is hidden.
            View row = stations.getAdapter().getView(i, null, stations);
            System.out.println("  " + ((TextView) row.findViewById(R.id.textStation)).getText());
        }
        System.out.println("Backend saw: " + backend.requests);
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/screen.png");
        backend.stop();
    }

    /**
     * Depth first; a view that is not a ViewGroup ends the loop at once, because the instanceof
     * test sits in the loop condition.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
