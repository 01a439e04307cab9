/*
 * Robolectric tests of MainActivity that need only the local SQLite tables, with the StandInServer
 * rule answering icon requests. The first test writes today's row before launch and checks the
 * permission request, the tab titles, both pages' texts and the today icon's entry slide. The
 * second edits tomorrow's row after launch and checks that selecting a tab reloads that page. The
 * third checks the no-connection snackbar and that a destroyed activity's watch no longer counts.
 */
package com.ralvitor.user.worldweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Launch, page switch and the connection watch: the jobs that read only the local tables. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Each test gets a fresh server and proxy setting; the icon fetch in the first test goes
     * through it.
     */
    @Rule
    public final StandInServer standIn = new StandInServer();

    @Test
    public void launchAsksForLocationAndShowsTheStoredRowsOnBothPages() {
        // Written before the activity starts, so the values on screen can only come from the
        // table.
        new DataLocal(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "update weathertoday set city=?, temp=?, description=?, icon=? where id=1",
                new String[]{"Lisbon, PT", "18.1°C", "clear sky", "04d"});
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("TODAY", tabs.getTabAt(0).getText());
        assertEquals("TOMORROW", tabs.getTabAt(1).getText());
        assertEquals("Lisbon, PT", Screen.text(activity, R.id.txt_NameCity));
        assertEquals("18.1°C", Screen.text(activity, R.id.txt_Temp));
        assertEquals("clear sky", Screen.text(activity, R.id.txt_Description));
        // Tomorrow's row was left as created, so its page still shows the default city.
        assertEquals("London, GB", Screen.text(activity, R.id.txt_NameCityt));
        // The today icon is expected to start its slide 200 pixels left of its place.
        assertEquals(-200f, slideStart(activity.findViewById(R.id.img_icon)), 0.01f);
        ImageView icon = activity.findViewById(R.id.img_icon);
        // The icon arrives asynchronously from the server, so the test polls until a drawable is
        // set; the requested path carries the stored icon code, 04d.
        Screen.waitFor(() -> icon.getDrawable() != null);
        assertTrue(standIn.server.requests().contains("/images/04d.png"));
    }

    @Test
    public void selectingTomorrowReloadsItsTextsFromItsTable() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Changed after launch, so only a reload on tab selection can bring these values onto the
        // page.
        new DataLocal(activity).getWritableDatabase().execSQL(
                "update weathertomorrow set city=?, temp=?, description=? where id=2",
                new String[]{"Lisbon, PT", "18.9°C", "scattered clouds"});

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Runs the work posted by the tab change before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Lisbon, PT", Screen.text(activity, R.id.txt_NameCityt));
        assertEquals("18.9°C", Screen.text(activity, R.id.txt_Tempt));
        assertEquals("scattered clouds", Screen.text(activity, R.id.txt_Descriptiont));
        // Tomorrow's icon is expected to slide in from the right, mirroring today's -200.
        assertEquals(200f, slideStart(activity.findViewById(R.id.img_icont)), 0.01f);

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("London, GB", Screen.text(activity, R.id.txt_NameCity));
        // Going back to today starts its slide from the left again.
        assertEquals(-200f, slideStart(activity.findViewById(R.id.img_icon)), 0.01f);
    }

    /** Where the view's entry animation places it on the x axis when it starts. */
    static float slideStart(View view) {
        Animation animation = view.getAnimation();
        // An animation must be initialized with the view's and its parent's widths and heights
        // before it can give a transformation; 100 is used for each.
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        // With start time 0, sampling at time 0 gives the pose at the very start, before any
        // interpolation moves the view.
        animation.getTransformation(0, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // MTRANS_X is the x translation in the 3x3 matrix, for example -200 for a view entering
        // from the left.
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void lostConnectionIsToldOnceByTheWatchOfTheOpenScreenOnly() {
        // Run through its whole lifecycle and destroyed before the connection drops, so its
        // checktime is expected to stay 0 at the end.
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the connection check report offline before the second activity
        // starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("No Internet Connection", Screen.snackbar(activity));
        // After 70 seconds of main-looper time the snackbar has gone and has not come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertNull(Screen.snackbar(activity));
        assertEquals(0, closed.checktime);
    }
}
