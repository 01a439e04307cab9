/*
 * Each test launches MainActivity with the StandInServer rule catching its HTTP traffic, drives
 * one user action (search, pull to refresh, the location button, or just launch for the ad), and
 * then polls with Screen.waitFor until the answer shows. It then checks the request paths the
 * server recorded, the texts on both pages and the rows written to the local tables. Helpers set
 * up location, perform a swipe, drop the network and filter the recorded requests down to forecast
 * calls. The before and after methods switch real drawing and animation on and off around each
 * test.
 */
package com.ralvitor.user.worldweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The jobs that reach the weather API, the app's server and the icon host, through the stand-in
 * server. Views draw and animate for real, so that a pull ends its spinner animation and refreshes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkJobsTest {

    @Rule
    public final StandInServer standIn = new StandInServer();

    @Before
    public void drawForReal() {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void drawAsBefore() {
        // These are static settings, so they are reset here or they would carry into tests of
        // other classes in the same run.
        ShadowView.setUseRealDrawTraversals(false);
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void aLoadedAdIsCountedOnTheAppsServer() {
        Robolectric.setupActivity(MainActivity.class);

        // The ad is reported loaded after a main-thread post, and the count arrives by a request
        // to /add.php; the wait covers both.
        Screen.waitFor(() -> standIn.server.adLoads() > 0);
        // Two more seconds of looper time give any second report time to arrive, so a count of
        // exactly one means the load is told once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, standIn.server.adLoads());
    }

    @Test
    public void searchStoresAndShowsTheTypedCity() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.ed_Search)).setText("Paris");
        // The click must show the progress bar and disable the location button at once, before any
        // answer arrives.
        activity.findViewById(R.id.btn_search).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertFalse(activity.findViewById(R.id.btn_location).isEnabled());
        Screen.waitFor(() -> "Paris, FR".equals(Screen.text(activity, R.id.txt_NameCity)));
        // The APPID part is cut off so the check does not depend on the key; the city goes out as
        // typed, with cnt=9.
        assertEquals("/data/2.5/forecast?q=Paris&cnt=9&units=metric", forecasts().get(0).replaceAll("&APPID=.*", ""));
        // Today's row takes the first list entry, and the city column joins the returned name and
        // country, as in Paris, FR.
        assertEquals(List.of("Paris, FR", "12.3°C", "clear sky", "01d"), row(activity, "weathertoday", 1));
        // Tomorrow is the eighth three-hour step, 24 hours after today's.
        assertEquals(List.of("Paris, FR", "13.2°C", "light rain", "10d"), row(activity, "weathertomorrow", 2));
        assertEquals("12.3°C", Screen.text(activity, R.id.txt_Temp));
        assertEquals("light rain", Screen.text(activity, R.id.txt_Descriptiont));
        // Both stored icon codes are fetched, one for each page.
        Screen.waitFor(() -> standIn.server.requests().containsAll(List.of("/images/01d.png", "/images/10d.png")));
        assertButtonsBack(activity);
    }

    @Test
    public void searchTellsOfAnEmptyFieldAnUnknownCityAndNoConnection() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View search = activity.findViewById(R.id.btn_search);
        // An empty field is refused before any request is made.
        search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please fill the blank space", Screen.snackbar(activity));

        ((EditText) activity.findViewById(R.id.ed_Search)).setText("Atlantis");
        search.performClick();
        // An unknown city gets a 404 from the server; the page keeps the stored London row and the
        // controls come back.
        Screen.waitFor(() -> "Check the name of the city or the internet".equals(Screen.snackbar(activity)));
        assertButtonsBack(activity);
        assertEquals("London, GB", Screen.text(activity, R.id.txt_NameCity));

        // disconnect also waits long enough for the watch's own snackbar to go, so the snackbar
        // read below belongs to this click.
        disconnect();
        search.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("No Internet Connection", Screen.snackbar(activity));
        // Only the Atlantis search reached the server; neither the empty search nor the offline
        // one sent a request.
        assertEquals(1, forecasts().size());
    }

    @Test
    public void pullingRefreshesTheStoredCityThenTheLastSearchedAndStopsOnAnError() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_to_refresh_layout);

        // With no search made yet, the pull refreshes the stored city, London, GB.
        pull(swipe);
        Screen.waitFor(() -> "11.0°C".equals(Screen.text(activity, R.id.txt_Temp)) && !swipe.isRefreshing());
        // The stored city goes out URL-encoded with cnt=10, while a typed search sends cnt=9.
        assertTrue(forecasts().get(0).startsWith("/data/2.5/forecast?q=London%2C%20GB&cnt=10&units=metric"));
        assertEquals("clear sky", Screen.text(activity, R.id.txt_Descriptiont));

        ((EditText) activity.findViewById(R.id.ed_Search)).setText("Tokyo");
        activity.findViewById(R.id.btn_search).performClick();
        Screen.waitFor(() -> "Tokyo, JP".equals(Screen.text(activity, R.id.txt_NameCity)));
        pull(swipe);
        // Three forecasts so far: the first pull, the Tokyo search, and this pull, which reuses
        // the searched city.
        Screen.waitFor(() -> forecasts().size() == 3 && !swipe.isRefreshing());
        assertTrue(forecasts().get(2).startsWith("/data/2.5/forecast?q=Tokyo&cnt=9"));

        ((EditText) activity.findViewById(R.id.ed_Search)).setText("Atlantis");
        activity.findViewById(R.id.btn_search).performClick();
        // The failed Atlantis search still becomes the last searched city, so the next pull asks
        // for it again.
        Screen.waitFor(() -> forecasts().size() == 4 && activity.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        pull(swipe);
        Screen.waitFor(() -> forecasts().size() == 5 && !swipe.isRefreshing());
        assertTrue(forecasts().get(4).startsWith("/data/2.5/forecast?q=Atlantis&cnt=9"));
        // The failed pull leaves the Tokyo page in place.
        assertEquals("Tokyo, JP", Screen.text(activity, R.id.txt_NameCity));
    }

    @Test
    public void locationAsksThenFillsBothPagesForTheGeocodedCity() {
        // With permission held and GPS on, the location button is expected to ask first, by
        // snackbar.
        MainActivity activity = locate(true);
        activity.findViewById(R.id.btn_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Do you want to get your City's Information", Screen.snackbar(activity));

        Address address = new Address(Locale.US);
        address.setAddressLine(0, "5 Avenue Anatole France, 75007 Paris, France");
        address.setLocality("Paris");
        address.setCountryCode("FR");
        // The geocoder is read from the activity's field, so the address must be set on its shadow
        // before the snackbar action is tapped.
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));
        Screen.find(activity.findViewById(R.id.coordinatorLayout), android.support.design.R.id.snackbar_action).performClick();

        // The location button is hidden while the lookup runs.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_location).getVisibility());
        Screen.waitFor(() -> "Paris, FR".equals(Screen.text(activity, R.id.txt_NameCityt)));
        // The request names the geocoded locality and country code, URL-encoded, and not the
        // address line.
        assertEquals("/data/2.5/forecast?q=Paris%2C%20FR&cnt=9&units=metric", forecasts().get(0).replaceAll("&APPID=.*", ""));
        assertEquals("clear sky", Screen.text(activity, R.id.txt_Description));
        // Tomorrow's row ends with the same Paris values as after a typed search.
        assertEquals(List.of("Paris, FR", "13.2°C", "light rain", "10d"), row(activity, "weathertomorrow", 2));
        assertButtonsBack(activity);
    }

    @Test
    public void locationWithoutAddressGpsOrConnectionSendsNothing() {
        MainActivity activity = locate(true);
        activity.findViewById(R.id.btn_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty address list leaves nothing to search for, so the controls must come back
        // without any forecast request.
        shadowOf(activity.geocoder).setFromLocation(new ArrayList<Address>());
        Screen.find(activity.findViewById(R.id.coordinatorLayout), android.support.design.R.id.snackbar_action).performClick();
        assertButtonsBack(activity);

        disconnect();
        activity.findViewById(R.id.btn_location).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("No Internet Connection", Screen.snackbar(activity));
        // Zero forecasts overall: neither the empty address nor the offline tap sent one.
        assertEquals(0, forecasts().size());

        // A second activity with GPS off goes straight to the location settings screen when the
        // button is tapped.
        MainActivity gpsOff = locate(false);
        gpsOff.findViewById(R.id.btn_location).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(gpsOff).getNextStartedActivity().getAction());
    }

    /** Launches with the location permission granted, a last known fix, and GPS on or off. */
    private static MainActivity locate(boolean gps) {
        // Granted before setupActivity, so the activity launches already holding the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        // The location is stored under whichever provider getBestProvider returns for an empty
        // Criteria, so the same call made later finds it.
        String provider = locationManager.getBestProvider(new Criteria(), false);
        Location location = new Location(provider);
        location.setLatitude(48.8566);
        location.setLongitude(2.3522);
        shadowOf(locationManager).setLastKnownLocation(provider, location);
        return activity;
    }

    /** A finger dragging down the refresh layout and letting go. */
    private static void pull(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 20, 0));
        // The finger goes from y=20 down to 400 in 20-pixel steps, 19 moves in all, a 380-pixel
        // drag that the tests rely on to start a refresh.
        for (int y = 40; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, 160, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drops the connection, and lets the watch's own message about it come and go. */
    private static void disconnect() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connection check reports offline the next time it looks.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Called after both successes and failures, so a path that leaves either button disabled or
     * the progress bar showing fails here.
     */
    private static void assertButtonsBack(MainActivity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_search).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_location).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_search).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_location).isEnabled());
    }

    private List<String> forecasts() {
        List<String> forecasts = new ArrayList<>();
        // Copied first because the server's handler thread may add to the synchronized list while
        // this loop reads it.
        for (String request : new ArrayList<>(standIn.server.requests())) {
            // Only forecast paths are kept, so ad counts and icon fetches do not shift the indexes
            // the tests use, such as get(2) for the third forecast.
            if (request.startsWith("/data/2.5/forecast")) {
                forecasts.add(request);
            }
        }
        return forecasts;
    }

    private static List<String> row(Context context, String table, int id) {
        Cursor cursor = new DataLocal(context).getReadableDatabase().rawQuery(
                "select city, temp, description, icon from " + table + " where id=?", new String[]{String.valueOf(id)});
        // Each table is created with its row, so a missing row fails here rather than as a cursor
        // error.
        assertTrue(cursor.moveToFirst());
        // Column indexes follow the select list and not the table, so index 0 is city and 3 is
        // icon.
        List<String> row = List.of(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        cursor.close();
        return row;
    }
}
