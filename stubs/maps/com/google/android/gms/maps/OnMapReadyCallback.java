// Stand-in for Google Maps, which needs Google Play services on a device: it draws nothing, keeps markers and camera.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
