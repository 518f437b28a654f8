/*
 * Holds no state, so one instance can serve many registrations; each fix goes to standard output.
 */
package tech.zenrevan.com.parent.bustrack.fcm;

import android.location.Location;
import android.location.LocationListener;

/**
 * Receives the phone's own GPS updates and only prints them.
 */
public class MyLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        System.out.println("##### My location is : " + location.getLatitude() + ", " + location.getLongitude());
    }
}
