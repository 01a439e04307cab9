/*
 * Turns on real view drawing and animation before launch, so the saved bitmap shows the screen as
 * it is actually drawn. It then searches for the city given as a system property, if there is one,
 * and lets the main looper run. Last, it prints both pages and any snackbar, and saves the decor
 * view as a PNG.
 */
package com.ralvitor.user.worldweather;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, against the stand-in server:
 * mvn test -Dtest=StartApp [-Dcity=Paris]. With a city it searches for it as a user would, then
 * prints both pages and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public final StandInServer standIn = new StandInServer();

    @Test
    public void start() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        String city = System.getProperty("city");
        if (city != null) {
            ((EditText) activity.findViewById(R.id.ed_Search)).setText(city);
            activity.findViewById(R.id.btn_search).performClick();
            // The progress bar hides after success and failure alike, so an unknown city also ends
            // the wait.
            Screen.waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        }
        // Looper time, then real time for icon downloads on other threads, then looper time again
        // to deliver them and finish the animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("TODAY:    " + page(activity, R.id.txt_NameCity, R.id.txt_Temp, R.id.txt_Description));
        System.out.println("TOMORROW: " + page(activity, R.id.txt_NameCityt, R.id.txt_Tempt, R.id.txt_Descriptiont));
        // Prints any message on show, such as an unknown city or no connection.
        if (Screen.snackbar(activity) != null) {
            System.out.println("Snackbar: " + Screen.snackbar(activity));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // target/ is relative to the working directory, which under mvn test is the module root.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    private static String page(MainActivity activity, int city, int temp, int description) {
        return Screen.text(activity, city) + " | " + Screen.text(activity, temp) + " | " + Screen.text(activity, description);
    }
}
