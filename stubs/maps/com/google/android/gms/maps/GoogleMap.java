// Stand-in for Google Maps, which needs Google Play services on a device: it draws nothing, keeps markers and camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
    }

    /** Nothing is drawn, so the camera is at its end at once. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The callback is never called, unlike Google Maps, which calls onFinish or onCancel.
        moveCamera(update);
    }

    // Not in the real API: what a run reads.
    public List<Marker> getMarkers() {
        return markers;
    }

    // Not in the real API: what a run reads.
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    // Not in the real API: what a run reads.
    public float getCameraZoom() {
        return cameraZoom;
    }

    /**
     * Empty here; Google Maps declares onFinish and onCancel.
     */
    public interface CancelableCallback {
    }
}
