/*
 * Shows today's and tomorrow's weather for one city on a two-page swiper. The latest forecast is
 * kept in two local SQLite tables, weathertoday row 1 and weathertomorrow row 2, and the views are
 * filled by reading those rows back. A forecast can come from three places: a typed city from the
 * search button, the city of the device's last known position after the user confirms in a
 * Snackbar, or a pull-to-refresh that reuses the last request URL. A successful response writes
 * list entries 0 and 8 into the tables, reads them back into both pages, loads the icons with
 * Picasso and plays a fade-and-slide animation. The field urlOpenWeatherMap is shared by these
 * paths, and while a search or location request runs, the other path's button is disabled. A
 * CountDownTimer watches connectivity for as long as the screen lives, and an ad is requested on
 * start.
 */
package com.ralvitor.user.worldweather;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so that takeLoc can pass the last known fix straight to
 * onLocationChanged, which then drives the location lookup.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    NativeExpressAdView adView;
    Geocoder geocoder;
    /**
     * Set by onLocationChanged and read later by the Snackbar's Yes action. That action runs after
     * the method has returned, so the coordinates must live in fields.
     */
    double lat;
    double lon;
    /**
     * Stays 0 until the first no-connection message from the timer, then becomes 1. Nothing sets
     * it back, so the timer shows that message at most once per activity instance.
     */
    int checktime = 0;
    /** The connection watch now running; it is cancelled with the screen in onDestroy. */
    CountDownTimer timer;
    CoordinatorLayout coordinatorLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    LocationManager locationManager;
    /**
     * Filled by takeLoc from getBestProvider and used for getLastKnownLocation.
     */
    String provider;
    /**
     * Looked up by btn_search and onLocationChanged before a request starts. The request listeners
     * use them to restore the controls. Java keeps fields and methods in separate namespaces, so
     * the btn_search field and the btn_search method can share a name.
     */
    ImageView btn_location, btn_search;
    ProgressBar progressBar;
    /**
     * Request URL shared by all fetch paths. swipedown sets it from the stored city, and
     * btn_search and the location action overwrite it. The refresh listener reads it only when a
     * swipe happens, so a swipe after a search refreshes the searched city.
     */
    String urlOpenWeatherMap = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Asks for coarse location when the screen starts, with request code 100, which
        // onRequestPermissionsResult matches.
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);


        // Built on the support fragment manager. The pager asks it for the two page fragments and
        // their tab titles.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Makes one tab per adapter page, titled by getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the connection watch. CountDownTimer.start posts its first tick through the main
        // thread's message queue, so onTick runs after onCreate has finished and coordinatorLayout
        // has been set.
        checkinternet();

        // When a page becomes current, its text is refilled from the stored row and its slide-in
        // animation is attached. Data written while the other page was showing therefore appears
        // when the user swipes over.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 reads the first row of weathertoday. Columns 1, 2 and 3 hold the city,
                // the temperature text and the description, matching the order in the update
                // statements. The icon column is not read here, so the image keeps whatever was
                // loaded last.
                if (position == 0) {
                    TextView txt_NameCity = (TextView) findViewById(R.id.txt_NameCity);
                    TextView txt_Temp = (TextView) findViewById(R.id.txt_Temp);
                    TextView txt_Description = (TextView) findViewById(R.id.txt_Description);
                    ImageView img_icon = (ImageView) findViewById(R.id.img_icon);

                    DataLocal datalocal = new DataLocal(MainActivity.this);
                    SQLiteDatabase db = datalocal.getReadableDatabase();

                    // select * relies on the column order. Index 0 is not shown, and indexes 1 to
                    // 4 are city, temp, description and icon.
                    Cursor cursor = db.rawQuery("select * from weathertoday", null);
                    cursor.moveToFirst();
                    txt_NameCity.setText(cursor.getString(1));
                    txt_Temp.setText(cursor.getString(2));
                    txt_Description.setText(cursor.getString(3));
                    cursor.close();
                    datalocal.close();

                    // Fades from invisible to opaque. It waits 200 ms and then runs for 1000 ms,
                    // so it ends 1200 ms after it starts.
                    Animation fadename = new AlphaAnimation(0.0f, 1.0f);
                    fadename.setInterpolator(new DecelerateInterpolator());
                    fadename.setStartOffset(200);
                    fadename.setDuration(1000);

                    // Moves the views from 200 pixels left of their place back to their place,
                    // with the same 200 ms delay and 1000 ms length as the fade.
                    Animation trans = new TranslateAnimation(-200, 0, 0, 0);
                    trans.setInterpolator(new DecelerateInterpolator());
                    trans.setStartOffset(200);
                    trans.setDuration(1000);


                    // false lets each child keep its own DecelerateInterpolator instead of sharing
                    // the set's. The single set is attached to all four views so they move
                    // together.
                    AnimationSet animation = new AnimationSet(false);
                    animation.addAnimation(fadename);
                    animation.addAnimation(trans);


                    txt_NameCity.setAnimation(animation);
                    txt_Temp.setAnimation(animation);
                    txt_Description.setAnimation(animation);
                    img_icon.setAnimation(animation);


                }
                else if (position == 1) {
                    TextView txt_NameCityt = (TextView) findViewById(R.id.txt_NameCityt);
                    TextView txt_Tempt = (TextView) findViewById(R.id.txt_Tempt);
                    TextView txt_Descriptiont = (TextView) findViewById(R.id.txt_Descriptiont);
                    ImageView img_icont = (ImageView) findViewById(R.id.img_icont);

                    DataLocal datalocal = new DataLocal(MainActivity.this);
                    SQLiteDatabase db = datalocal.getReadableDatabase();

                    Cursor cursor = db.rawQuery("select * from weathertomorrow", null);
                    cursor.moveToFirst();
                    txt_NameCityt.setText(cursor.getString(1));
                    txt_Tempt.setText(cursor.getString(2));
                    txt_Descriptiont.setText(cursor.getString(3));
                    cursor.close();
                    datalocal.close();

                    Animation fadename = new AlphaAnimation(0.0f, 1.0f);
                    fadename.setInterpolator(new DecelerateInterpolator());
                    fadename.setStartOffset(200);
                    fadename.setDuration(1000);

                    // The tomorrow page slides in from 200 pixels to the right, the opposite
                    // direction to page 0.
                    Animation trans = new TranslateAnimation(200, 0, 0, 0);
                    trans.setInterpolator(new DecelerateInterpolator());
                    trans.setStartOffset(200);
                    trans.setDuration(1000);


                    AnimationSet animation = new AnimationSet(false);
                    animation.addAnimation(fadename);
                    animation.addAnimation(trans);


                    txt_NameCityt.setAnimation(animation);
                    txt_Tempt.setAnimation(animation);
                    txt_Descriptiont.setAnimation(animation);
                    img_icont.setAnimation(animation);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Every Snackbar in this screen is anchored here, so this lookup must happen before any
        // message can be shown.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // Reads the stored city to build the first refresh URL and installs the pull-to-refresh
        // listener.
        swipedown();


        // The ad view is a local variable here. The ad is requested with a default AdRequest.
        final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        // Each time an ad finishes loading, a GET is sent to the app's server. Both the response
        // and any error are ignored.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();


                String UrlAdd = "http://weather-app.example/add.php";
                RequestQueue rq = Volley.newRequestQueue(MainActivity.this);
                StringRequest sr = new StringRequest(Request.Method.GET, UrlAdd, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                rq.add(sr);

            }

        });
    }

    // Checks the connection every second and restarts itself every minute
    public void checkinternet() {

        // 60 ticks one second apart. onFinish starts a new timer, so the check runs until the
        // screen is destroyed.
        timer = new CountDownTimer(60000, 1000) {
            // Runs about once a second on the main thread. A new CheckInternet is built on each
            // tick and asked whether a connection exists.
            @Override
            public void onTick(long millisUntilFinished) {
                CheckInternet checkInternet = new CheckInternet(MainActivity.this);
                boolean ci = checkInternet.isconnecting();
                // The message appears only when there is no connection and checktime is still 0.
                if (ci == false && checktime == 0) {
                    // setDuration(3000) replaces the LENGTH_LONG length with 3000 ms. The other
                    // Snackbars in this screen use the same pattern.
                    Snackbar.make(coordinatorLayout, "No Internet Connection", Snackbar.LENGTH_LONG).setDuration(3000).show();
                    checktime = 1;

                }

            }

            @Override
            public void onFinish() {
                // Assigns a new timer to the field. onDestroy therefore cancels the timer that is
                // currently running, not the first one.
                checkinternet();
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Cancelling before the screen goes away stops the tick and finish callbacks. Without it,
        // onFinish would keep starting new timers and ticks would try to show Snackbars on a
        // destroyed layout.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Fetches the forecast for the typed city and stores it as today (list entry 0) and tomorrow
     * (list entry 8, 24 hours later).
     */
    public void btn_search(View view) {


        // Without a connection, no request is built and only a message is shown.
        CheckInternet checkInternet = new CheckInternet(this);
        boolean ci = checkInternet.isconnecting();
        if (ci) {
            EditText ed_Search = (EditText) findViewById(R.id.ed_Search);

            // An empty field gets a prompt instead of a request.
            if (ed_Search.getText().length() > 0) {

                // The list has an entry every three hours: cnt=9 asks for entries 0 (now) to 8 (24
                // hours later), the two read below. Uri.encode turns "New York" into "New%20York".
                urlOpenWeatherMap = "http://api.openweathermap.org/data/2.5/forecast?q=" + Uri.encode(ed_Search.getText().toString()) + "&cnt=9" + "&units=metric&APPID=YOUR_OPENWEATHERMAP_API_KEY";
                // While the request runs, the search button is hidden behind the progress bar and
                // the location button is disabled, so the other path can't start a second fetch.
                // Both listeners below restore these controls.
                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                btn_search = (ImageView) findViewById(R.id.btn_search);
                btn_location = (ImageView) findViewById(R.id.btn_location);
                btn_search.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                btn_location.setEnabled(false);

                // Volley runs the request off the main thread and delivers both listeners on the
                // main thread, so they can touch views directly.
                RequestQueue requestQueue = Volley.newRequestQueue(this);
                JsonObjectRequest jsonobjectrequest = new JsonObjectRequest(Request.Method.GET, urlOpenWeatherMap, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            TextView txt_NameCity = (TextView) findViewById(R.id.txt_NameCity);
                            TextView txt_Temp = (TextView) findViewById(R.id.txt_Temp);
                            TextView txt_Description = (TextView) findViewById(R.id.txt_Description);
                            ImageView img_icon = (ImageView) findViewById(R.id.img_icon);


                            TextView txt_NameCityt = (TextView) findViewById(R.id.txt_NameCityt);
                            TextView txt_Tempt = (TextView) findViewById(R.id.txt_Tempt);
                            TextView txt_Descriptiont = (TextView) findViewById(R.id.txt_Descriptiont);
                            ImageView img_icont = (ImageView) findViewById(R.id.img_icont);


                            // The controls are restored before any parsing, so they come back even
                            // if a JSONException is thrown below.
                            btn_search.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            btn_location.setEnabled(true);

                            // The response is written first and then read back, so the screen and
                            // the next page switch show the same stored values.
                            DataLocal datalocal = new DataLocal(MainActivity.this);
                            SQLiteDatabase sqlitedatabase = datalocal.getWritableDatabase();


                            // Updates only the existing row with id 1 and inserts nothing, so the
                            // table must already hold that row. Example: city Paris, country FR
                            // and temp 12.5 are stored as "Paris, FR" and "12.5°C".
                            sqlitedatabase.execSQL("update weathertoday set city=?  , temp=? , description=? , icon=? where id=1",
                                    new String[]{

                                            response.getJSONObject("city").getString("name") + ", " +
                                                    response.getJSONObject("city").getString("country"),

                                            response.getJSONArray("list").getJSONObject(0).getJSONObject("main").getString("temp") + "°C",
                                            response.getJSONArray("list").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getString("description"),
                                            response.getJSONArray("list").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getString("icon")
                                    });

                            // Tomorrow comes from list entry 8, 24 hours after entry 0, in the row
                            // with id 2. A response with fewer than nine entries throws
                            // JSONException here, after today's row has already been written.
                            sqlitedatabase.execSQL("update weathertomorrow set city=?  , temp=? , description=? , icon=? where id=2",
                                    new String[]{

                                            response.getJSONObject("city").getString("name") + ", " +
                                                    response.getJSONObject("city").getString("country"),

                                            response.getJSONArray("list").getJSONObject(8).getJSONObject("main").getString("temp") + "°C",
                                            response.getJSONArray("list").getJSONObject(8).getJSONArray("weather").getJSONObject(0).getString("description"),
                                            response.getJSONArray("list").getJSONObject(8).getJSONArray("weather").getJSONObject(0).getString("icon")
                                    });


                            // Reopens the helper's database for reading. The views are then filled
                            // from the stored rows, not from the response directly.
                            sqlitedatabase = datalocal.getReadableDatabase();


                            Cursor cursor = sqlitedatabase.rawQuery("select * from weathertoday", null);
                            cursor.moveToFirst();
                            txt_NameCity.setText(cursor.getString(1));
                            txt_Temp.setText(cursor.getString(2));
                            txt_Description.setText(cursor.getString(3));
                            // The icon is fetched from the app's server by the stored icon code: a
                            // code of 10d gives the path images/10d.png. Picasso loads it in the
                            // background and sets it on the ImageView when it arrives.
                            Picasso.with(MainActivity.this).
                                    load("http://weather-app.example/images/" + cursor.getString(4) + ".png").into(img_icon);


                            cursor.close();
                            cursor = sqlitedatabase.rawQuery("select * from weathertomorrow", null);
                            cursor.moveToFirst();
                            txt_NameCityt.setText(cursor.getString(1));
                            txt_Tempt.setText(cursor.getString(2));
                            txt_Descriptiont.setText(cursor.getString(3));
                            Picasso.with(MainActivity.this).
                                    load("http://weather-app.example/images/" + cursor.getString(4) + ".png").into(img_icont);
                            cursor.close();
                            datalocal.close();

                            // Animation

                            Animation fadename = new AlphaAnimation(0.0f, 1.0f);
                            fadename.setInterpolator(new DecelerateInterpolator());
                            fadename.setStartOffset(200);
                            fadename.setDuration(1000);

                            // Both pages slide in from the left here, unlike the page-change
                            // listener, which slides the tomorrow page in from the right.
                            Animation trans = new TranslateAnimation(-200, 0, 0, 0);
                            trans.setInterpolator(new DecelerateInterpolator());
                            trans.setStartOffset(200);
                            trans.setDuration(1000);


                            // One set is shared by all eight views, so today's and tomorrow's
                            // values animate together.
                            AnimationSet animation = new AnimationSet(false);
                            animation.addAnimation(fadename);
                            animation.addAnimation(trans);

                            txt_NameCity.setAnimation(animation);
                            txt_Temp.setAnimation(animation);
                            txt_Description.setAnimation(animation);
                            img_icon.setAnimation(animation);

                            txt_NameCityt.setAnimation(animation);
                            txt_Tempt.setAnimation(animation);
                            txt_Descriptiont.setAnimation(animation);
                            img_icont.setAnimation(animation);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when a field such as city, list, main or weather is missing.
                            // Today's row may already have been written at this point.
                            Snackbar.make(coordinatorLayout, "Check the name of the city or the internet", Snackbar.LENGTH_LONG).setDuration(3000).show();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Volley calls this for failed connections and for non-success HTTP
                        // statuses, such as an unknown city. The controls come back and one
                        // message covers both causes.
                        btn_search.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        btn_location.setEnabled(true);
                        Snackbar.make(coordinatorLayout, "Check the name of the city or the internet", Snackbar.LENGTH_LONG).setDuration(3000).show();

                    }
                });
                requestQueue.add(jsonobjectrequest);

            } else {
                Snackbar.make(coordinatorLayout, "Please fill the blank space", Snackbar.LENGTH_LONG).setDuration(3000).show();
            }
        } else {
            Snackbar.make(coordinatorLayout, "No Internet Connection", Snackbar.LENGTH_LONG).setDuration(3000).show();
        }
    }

    /**
     * Called once from onCreate. It builds the refresh URL from the stored city and installs the
     * pull-to-refresh listener that fetches, stores and shows the forecast.
     */
    public void swipedown() {

        DataLocal datalocal = new DataLocal(this);
        SQLiteDatabase db = datalocal.getReadableDatabase();

        // Reads the first row of weathertoday. Column 1 is the stored city string written by an
        // earlier fetch.
        Cursor cursor = db.rawQuery("select * from weathertoday", null);
        cursor.moveToFirst();

        // The stored city already has the form "Paris, FR", so the query becomes "Paris%2C%20FR".
        // This URL asks for cnt=10, but only entries 0 and 8 are used. A later search or location
        // lookup replaces it with a cnt=9 URL.
        urlOpenWeatherMap = "http://api.openweathermap.org/data/2.5/forecast?q=" + Uri.encode(cursor.getString(1)) + "&cnt=10" + "&units=metric&APPID=YOUR_OPENWEATHERMAP_API_KEY";
        cursor.close();
        datalocal.close();

        // Setting the listener here means a refresh only works after the URL above has been built.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh state is cleared in the error listener, after the views are updated on
                // success, or when the response can't be read.
                swipeRefreshLayout.setRefreshing(true);

                // Uses urlOpenWeatherMap as it stands when the swipe happens, not as it was when
                // the listener was set.
                RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.GET, urlOpenWeatherMap, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {


                            TextView txt_NameCity = (TextView) findViewById(R.id.txt_NameCity);
                            TextView txt_Temp = (TextView) findViewById(R.id.txt_Temp);
                            TextView txt_Description = (TextView) findViewById(R.id.txt_Description);
                            ImageView img_icon = (ImageView) findViewById(R.id.img_icon);

                            TextView txt_NameCityt = (TextView) findViewById(R.id.txt_NameCityt);
                            TextView txt_Tempt = (TextView) findViewById(R.id.txt_Tempt);
                            TextView txt_Descriptiont = (TextView) findViewById(R.id.txt_Descriptiont);
                            ImageView img_icont = (ImageView) findViewById(R.id.img_icont);


                            DataLocal datalocal = new DataLocal(MainActivity.this);
                            SQLiteDatabase sqlitedatabase = datalocal.getWritableDatabase();


                            // Same writes as in btn_search, but inside a single try. If list entry
                            // 8 is missing, today's row is still updated, the views are not
                            // refreshed, and the catch below stops the spinner.
                            sqlitedatabase.execSQL("update weathertoday set city=? , temp=? , description=? , icon=? where id=1",
                                    new String[]{

                                            response.getJSONObject("city").getString("name") + ", " +
                                                    response.getJSONObject("city").getString("country"),

                                            response.getJSONArray("list").getJSONObject(0).getJSONObject("main").getString("temp") + "°C",
                                            response.getJSONArray("list").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getString("description"),
                                            response.getJSONArray("list").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getString("icon")
                                    });

                            // Update Tomorrow
                            sqlitedatabase.execSQL("update weathertomorrow set city=?  , temp=? , description=? , icon=? where id=2",
                                    new String[]{

                                            response.getJSONObject("city").getString("name") + ", " +
                                                    response.getJSONObject("city").getString("country"),

                                            response.getJSONArray("list").getJSONObject(8).getJSONObject("main").getString("temp") + "°C",
                                            response.getJSONArray("list").getJSONObject(8).getJSONArray("weather").getJSONObject(0).getString("description"),
                                            response.getJSONArray("list").getJSONObject(8).getJSONArray("weather").getJSONObject(0).getString("icon")
                                    });


                            // Reads back from the rows just written, in the same order as the
                            // search path: today first, then tomorrow.
                            sqlitedatabase = datalocal.getReadableDatabase();


                            // Get last data from cursor Today
                            Cursor cursor = sqlitedatabase.rawQuery("select * from weathertoday", null);
                            cursor.moveToFirst();
                            // For Today
                            txt_NameCity.setText(cursor.getString(1));
                            txt_Temp.setText(cursor.getString(2));
                            txt_Description.setText(cursor.getString(3));

                            Picasso.with(MainActivity.this).
                                    load("http://weather-app.example/images/" + cursor.getString(4) + ".png").into(img_icon);

                            // Get last data from cursor Tomorrow
                            cursor.close();
                            cursor = sqlitedatabase.rawQuery("select * from weathertomorrow", null);
                            cursor.moveToFirst();
                            txt_NameCityt.setText(cursor.getString(1));
                            txt_Tempt.setText(cursor.getString(2));
                            txt_Descriptiont.setText(cursor.getString(3));
                            Picasso.with(MainActivity.this).
                                    load("http://weather-app.example/images/" + cursor.getString(4) + ".png").into(img_icont);
                            cursor.close();
                            datalocal.close();

                            Animation fadename = new AlphaAnimation(0.0f, 1.0f);
                            fadename.setInterpolator(new DecelerateInterpolator());
                            fadename.setStartOffset(200);
                            fadename.setDuration(1000);

                            Animation trans = new TranslateAnimation(-200, 0, 0, 0);
                            trans.setInterpolator(new DecelerateInterpolator());
                            trans.setStartOffset(200);
                            trans.setDuration(1000);


                            AnimationSet animation = new AnimationSet(false);
                            animation.addAnimation(fadename);
                            animation.addAnimation(trans);

                            txt_NameCity.setAnimation(animation);
                            txt_Temp.setAnimation(animation);
                            txt_Description.setAnimation(animation);
                            img_icon.setAnimation(animation);


                            txt_NameCityt.setAnimation(animation);
                            txt_Tempt.setAnimation(animation);
                            txt_Descriptiont.setAnimation(animation);
                            img_icont.setAnimation(animation);


                            // The spinner stops only after both pages have been filled and their
                            // animation has been attached.
                            swipeRefreshLayout.setRefreshing(false);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Stops the spinner without showing any message when the response
                            // can't be read.
                            swipeRefreshLayout.setRefreshing(false);
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the spinner stops and the views keep their
                        // old values.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                requestQueue.add(jsonObjectRequest);
            }
        });

        // Colors the spinner cycles through while refreshing.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, R.color.colorAccent,
                R.color.colorPrimaryDark);
    }

    /**
     * Only the GPS provider is checked. If GPS is off, the location settings screen opens and
     * nothing else happens, so the user must tap again after turning it on.
     */
    public void tekeLocation(View view) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (enable) {
            takeLoc();
        } else {
            Intent viewIntent =
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

            startActivity(viewIntent);
        }
    }

    /**
     * Matches the request code 100 from onCreate. A grant starts nothing here, because takeLoc
     * checks the permission again each time it runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    /**
     * An empty Criteria places no limits. With enabledOnly false, getBestProvider may also return
     * a provider that is turned off.
     */
    public void takeLoc() {
        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, false);

        // getLastKnownLocation throws SecurityException without the location permission, so the
        // call only happens once the permission has been granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Uses only the cached last fix. If the provider has none, nothing happens and no
            // message is shown.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
            }
        }
    }

    /**
     * Stores the coordinates and looks up the controls. After checking the connection and GPS, it
     * offers a Snackbar. The geocoding and weather request run only if the user taps Yes while the
     * Snackbar is showing.
     */
    @Override
    public void onLocationChanged(Location location) {
        lat = location.getLatitude();
        lon = location.getLongitude();


        btn_location = (ImageView) findViewById(R.id.btn_location);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        // The default locale sets the language of the address fields that are returned.
        geocoder = new Geocoder(this, Locale.getDefault());

        CheckInternet checkInternet = new CheckInternet(this);
        boolean ci = checkInternet.isconnecting();
        if (ci) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {

                Snackbar.make(coordinatorLayout, "Do you want to get your City's Information"
                        , Snackbar.LENGTH_LONG).setAction("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors btn_search: the location button is hidden behind the progress
                        // bar and search is disabled until a listener or the early return restores
                        // them.
                        btn_location.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        btn_search.setEnabled(false);

                        StringBuilder stringBuilder = new StringBuilder();
                        List<Address> address = null;

                        try {
                            // Asks for at most one address. An IOException leaves address null,
                            // which the next check handles.
                            address = geocoder.getFromLocation(lat, lon, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // With no address there is no city to query, so the controls are restored
                        // and no request is sent.
                        if (address == null || address.isEmpty()) {
                            btn_location.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            btn_search.setEnabled(true);
                            return;
                        }

                        // The service looks up a city, so the query is the address's city and
                        // country code, e.g. "Paris, FR", the form the stored city has.
                        stringBuilder.append(address.get(0).getLocality());
                        stringBuilder.append(", ");
                        stringBuilder.append(address.get(0).getCountryCode());
                        String finalAddress = stringBuilder.toString();
                        // cnt=9 asks for entries 0 through 8, the two that are stored below.
                        urlOpenWeatherMap = "http://api.openweathermap.org/data/2.5/forecast?q=" + Uri.encode(finalAddress) + "&cnt=9" + "&units=metric&APPID=YOUR_OPENWEATHERMAP_API_KEY";
                        RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
                        JsonObjectRequest jsonobjectrequest = new JsonObjectRequest(Request.Method.GET, urlOpenWeatherMap, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                // Restored first, so the controls come back even though each JSON
                                // read below is caught separately.
                                btn_location.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                btn_search.setEnabled(true);


                                TextView txt_NameCity = (TextView) findViewById(R.id.txt_NameCity);
                                TextView txt_Temp = (TextView) findViewById(R.id.txt_Temp);
                                TextView txt_Description = (TextView) findViewById(R.id.txt_Description);
                                ImageView img_icon = (ImageView) findViewById(R.id.img_icon);

                                TextView txt_NameCityt = (TextView) findViewById(R.id.txt_NameCityt);
                                TextView txt_Tempt = (TextView) findViewById(R.id.txt_Tempt);
                                TextView txt_Descriptiont = (TextView) findViewById(R.id.txt_Descriptiont);
                                ImageView img_icont = (ImageView) findViewById(R.id.img_icont);


                                DataLocal datalocal = new DataLocal(MainActivity.this);
                                SQLiteDatabase sqlitedatabase = datalocal.getWritableDatabase();
                                // Each table has its own try block. If tomorrow's entry is
                                // missing, today's row is still written.
                                try {
                                    sqlitedatabase.execSQL("update weathertoday set city=?  , temp=? , description=? , icon=? where id=1",
                                            new String[]{


                                                    response.getJSONObject("city").getString("name") + ", " +
                                                            response.getJSONObject("city").getString("country"),

                                                    response.getJSONArray("list").getJSONObject(0).getJSONObject("main").getString("temp") + "°C",
                                                    response.getJSONArray("list").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getString("description"),
                                                    response.getJSONArray("list").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getString("icon")
                                            });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                try {
                                    sqlitedatabase.execSQL("update weathertomorrow set city=?  , temp=? , description=? , icon=? where id=2",
                                            new String[]{


                                                    response.getJSONObject("city").getString("name") + ", " +
                                                            response.getJSONObject("city").getString("country"),

                                                    response.getJSONArray("list").getJSONObject(8).getJSONObject("main").getString("temp") + "°C",
                                                    response.getJSONArray("list").getJSONObject(8).getJSONArray("weather").getJSONObject(0).getString("description"),
                                                    response.getJSONArray("list").getJSONObject(8).getJSONArray("weather").getJSONObject(0).getString("icon")
                                            });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // The rows are read back even when an update was skipped. A failed
                                // update leaves that page showing the earlier stored values.
                                sqlitedatabase = datalocal.getReadableDatabase();


                                // The same read-back and icon loading as in the other two fetch
                                // paths.
                                Cursor cursor = sqlitedatabase.rawQuery("select * from weathertoday", null);
                                cursor.moveToFirst();
                                // For Today
                                txt_NameCity.setText(cursor.getString(1));
                                txt_Temp.setText(cursor.getString(2));
                                txt_Description.setText(cursor.getString(3));
                                Picasso.with(MainActivity.this).
                                        load("http://weather-app.example/images/" + cursor.getString(4) + ".png").into(img_icon);


                                // For Tomorrow
                                cursor.close();
                                cursor = sqlitedatabase.rawQuery("select * from weathertomorrow", null);
                                cursor.moveToFirst();
                                txt_NameCityt.setText(cursor.getString(1));
                                txt_Tempt.setText(cursor.getString(2));
                                txt_Descriptiont.setText(cursor.getString(3));
                                Picasso.with(MainActivity.this).
                                        load("http://weather-app.example/images/" + cursor.getString(4) + ".png").into(img_icont);
                                cursor.close();
                                datalocal.close();


                                // Same fade and left slide as the other fetch paths, attached to
                                // all eight views.
                                Animation fadename = new AlphaAnimation(0.0f, 1.0f);
                                fadename.setInterpolator(new DecelerateInterpolator());
                                fadename.setStartOffset(200);
                                fadename.setDuration(1000);

                                Animation trans = new TranslateAnimation(-200, 0, 0, 0);
                                trans.setInterpolator(new DecelerateInterpolator());
                                trans.setStartOffset(200);
                                trans.setDuration(1000);


                                AnimationSet animation = new AnimationSet(false);
                                animation.addAnimation(fadename);
                                animation.addAnimation(trans);


                                txt_NameCity.setAnimation(animation);
                                txt_Temp.setAnimation(animation);
                                txt_Description.setAnimation(animation);
                                img_icon.setAnimation(animation);

                                txt_NameCityt.setAnimation(animation);
                                txt_Tempt.setAnimation(animation);
                                txt_Descriptiont.setAnimation(animation);
                                img_icont.setAnimation(animation);


                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure only the controls are restored. No message is shown
                                // on this path.
                                btn_location.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                btn_search.setEnabled(true);
                            }
                        });
                        requestQueue.add(jsonobjectrequest);

                    }
                }).setActionTextColor(Color.parseColor("#648CB8D7")).setDuration(3000).show();


            } else {
                // GPS may have been turned off between tekeLocation and this point, so the
                // settings screen is opened again.
                Intent viewIntent =
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                startActivity(viewIntent);
            }
        } else {
            // Without a connection the Snackbar offer is skipped entirely.
            Snackbar.make(coordinatorLayout, "No Internet Connection", Snackbar.LENGTH_LONG).setDuration(3000).show();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    /**
     * Supplies the pager's two pages. FragmentPagerAdapter keeps the fragments it creates, and
     * calls getItem only for a position whose fragment doesn't exist yet.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Only positions 0 and 1 get a fragment. getCount returns 2, so the pager never asks
            // for any other position.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new Fragment_today();
                    break;
                case 1:
                    fragment = new Fragment_tomorrow();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {

            // Fixes the page count at two: today and tomorrow.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles the TabLayout shows for each tab, linked through setupWithViewPager in
            // onCreate.
            String title = null;
            switch (position) {
                case 0:
                    title = "TODAY";
                    break;
                case 1:
                    title = "TOMORROW";
                    break;
            }
            return title;
        }
    }
}
