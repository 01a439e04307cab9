/*
 * Checks, when the activity is created, whether the GPS location provider is enabled. If it is, a
 * short toast appears. If not, it opens the system location settings screen so the user can switch
 * it on.
 */
package com.ralvitor.user.worldweather;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class inte extends AppCompatActivity {

    LocationManager locationManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inte);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The check runs only in onCreate, once each time the activity is created.
        if (locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)){
            Toast.makeText(this, "hello" , Toast.LENGTH_SHORT).show();
        } else {
            Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(viewIntent);
        }
    }
}
