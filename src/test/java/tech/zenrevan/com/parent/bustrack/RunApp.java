/*
 * Logs in with credentials from system properties, stores the token where the map screen reads it,
 * then builds the map screen against whatever server the base URL property names. The screen is
 * printed twice, once after the first load and once after the timed refresh. print only waits and
 * dumps and asserts nothing, so the run passes whatever the server answers.
 */
package tech.zenrevan.com.parent.bustrack;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import retrofit2.Response;
import tech.zenrevan.com.parent.bustrack.Activity.MapsActivity;
import tech.zenrevan.com.parent.bustrack.Activity.MapsActivityTest;
import tech.zenrevan.com.parent.bustrack.bean.Details;
import tech.zenrevan.com.parent.bustrack.retrofit.APIInterface;
import tech.zenrevan.com.parent.bustrack.retrofit.ApiClient;

/**
 * Starts the app in Robolectric, its host, against the school's web API, as README says. It logs in as the
 * missing log-in screen would, prints the map screen, and again after the 30 s refresh. Not in the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // execute() blocks this thread; fcm and device ids go as empty strings, and an unset email
        // or password is passed as null.
        Response<Details> login = ApiClient.getClient().create(APIInterface.class)
                .getresponsejson(System.getProperty("email"), System.getProperty("password"), "", "").execute();
        // A refused login prints the server's body and ends the run without opening the screen.
        if (!login.isSuccessful()) {
            System.out.println("Login refused: " + login.errorBody().string());
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        // commit stores the token before the activity is built and sends its first request.
        app.getSharedPreferences(MapsActivity.PREF_NAME, 0).edit()
                .putString(MapsActivity.access_token, login.body().getMessage().getToken()).commit();
        // Granted as in MapsActivityTest, so the screen runs with location permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // student_id and student_name come from system properties; unset ones go in as null.
        Intent intent = new Intent(app, MapsActivity.class)
                .putExtra("student_id", System.getProperty("student_id"))
                .putExtra("student_name", System.getProperty("student_name"));
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        GoogleMap map = MapsActivityTest.map(activity);
        print(activity, map);
        // 30 s pass in real time too, so that the data file can be edited meanwhile.
        System.out.println("== 30 s until the refresh");
        // Each round sleeps one real second, then advances the main looper one second, so both
        // clocks move together and posted work runs in order.
        for (int second = 0; second < 30; second++) {
            Thread.sleep(1000);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        print(activity, map);
    }

    /** Lets the reply arrive, then prints the screen: its texts, an alert, the map's markers and camera. */
    static void print(MapsActivity activity, GoogleMap map) throws InterruptedException {
        // Twenty rounds of 100 ms, about 2 s, let the reply arrive and its callback run; a slower
        // reply is simply not printed yet.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("== The map screen");
        printTexts(activity.getWindow().getDecorView());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Skips the progress dialog, which is an AlertDialog too, and any alert already dismissed.
        if (alert != null && !(alert instanceof ProgressDialog) && alert.isShowing()) {
            System.out.println("alert: " + shadowOf(alert).getTitle());
        }
        for (Marker marker : map.getMarkers()) {
            System.out.println("bus marker at " + marker.getPosition() + ", " + marker.getIcon().getBitmap().getWidth() + " px");
        }
        System.out.println("camera on " + map.getCameraTarget() + ", zoom " + map.getCameraZoom());
    }

    /**
     * Walks the view tree depth first; buttons, which are TextViews too, and views without an id
     * are left out, and each line shows the id's resource name and the text, e.g. bus_no_id: TN
     * 01.
     */
    static void printTexts(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && !(view instanceof Button) && view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        }
    }
}
