/*
 * Drives the map screen in Robolectric against a local MockWebServer, then reads the screen's text
 * views, dialogs, started intents and the map's markers and camera. Each test enqueues replies
 * first, starts the activity for student S101, and uses until to run the main looper while OkHttp
 * answers on its own thread. Replies are served one per request in enqueue order, so a test that
 * expects the timed refresh enqueues a second reply before advancing the clock.
 */
package tech.zenrevan.com.parent.bustrack.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tech.zenrevan.com.parent.bustrack.R;
import tech.zenrevan.com.parent.bustrack.retrofit.ApiClient;

/**
 * The geocoder shadow fixes the address text: position 13.0827, 80.2707 reads "Near 13.0827,
 * 80.2707".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsActivityTest.AddressGeocoder.class)
public class MapsActivityTest {

    /** The device's Geocoder: one address line for any position. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        /**
         * maxResults is ignored; the list always holds exactly one address, built with the default
         * locale.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Near " + latitude + ", " + longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * JUnit makes one instance per test, so each test gets its own server with an empty queue.
     */
    final MockWebServer server = new MockWebServer();
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MapsActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Must come before start(), because ApiClient reads the property each time a client is
        // built.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url("/").toString());
        // commit writes at once, so the token is in place before the activity starts; the tests
        // expect it back as the X-AUTH-TOKEN header.
        app.getSharedPreferences(MapsActivity.PREF_NAME, 0).edit().putString(MapsActivity.access_token, "tok-1").commit();
        // Granted for every test; one test denies it to show the bus still appears.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A reply written with ' for ". */
    static MockResponse reply(String json) {
        // For example {'a':'b'} becomes {"a":"b"}, so a value may not itself contain an
        // apostrophe.
        return new MockResponse().setBody(json.replace('\'', '"'));
    }

    static MockResponse busReply(String lat, String busNo, String driverPhone) {
        // Only latitude, bus number and driver phone vary; longitude 80.2707, attender phone
        // 9000000002 and the rest are fixed, and every key is snake_case to exercise the client's
        // naming rule.
        return reply("{'status':'success','message':{'bus_detail':{'bus_no':'" + busNo
                + "','latitude':'" + lat + "','longitude':'80.2707','last_update':'08:05','bus_location':'Main Road',"
                + "'speed_limit':'40','current_speed':'32','bus_mode':'1'},'driver_detail':{'driver_id':'D1',"
                + "'driver_name':'Ravi','driver_phone':'" + driverPhone + "'},'attender_detail':{'attender_id':'A1',"
                + "'attender_name':'Meena','attender_phone':'9000000002'},'attendance_detail':{}}}");
    }

    MapsActivity start() {
        Intent intent = new Intent(app, MapsActivity.class).putExtra("student_id", "S101").putExtra("student_name", "Asha");
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully shown
        // on return.
        controller = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        return controller.get();
    }

    public static GoogleMap map(MapsActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the reply has been handled. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s: the sleep lets OkHttp's thread deliver the
        // reply, and idle runs the callback it posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("no reply handled", done.getAsBoolean());
    }

    /** Dialog buttons hand their clicks to the main looper. */
    static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is an AlertDialog, so the progress dialog may be the latest; returning
        // null for it lets until(() -> alert() != null) wait for a real alert.
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    @Test
    public void firstLoadShowsTheBusAndAsksWithTheStoredToken() throws Exception {
        server.enqueue(busReply("13.0827", "TN 01", "9000000001"));
        MapsActivity activity = start();
        // Taken right after start, before any reply, while the progress dialog is still the
        // latest.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Getting Data...", shadowOf(progress).getMessage());
        until(() -> !text(activity, R.id.bus_no_id).isEmpty());

        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/get_bus_location", request.getPath());
        assertEquals("tok-1", request.getHeader("X-AUTH-TOKEN"));
        // Form-encoded body carrying the intent's student id.
        assertEquals("student_id=S101", request.getBody().readUtf8());
        assertFalse(progress.isShowing());
        assertEquals("Asha", text(activity, R.id.studentnametvid));
        // The class view holds the student id on this screen.
        assertEquals("S101", text(activity, R.id.classtvid));
        assertEquals("Near 13.0827, 80.2707", text(activity, R.id.addresstvid));
        assertEquals("08:05", text(activity, R.id.latestup_tvid));
        assertEquals("Speed Limit - 40", text(activity, R.id.speedlimittvid));
        assertEquals("Current Speed - 32", text(activity, R.id.currentspeedtvid));
        assertEquals("Ravi", text(activity, R.id.drivernametvid));
        assertEquals("Meena", text(activity, R.id.attendernametvid));
        GoogleMap map = map(activity);
        Marker marker = map.getMarkers().get(0);
        assertEquals(1, map.getMarkers().size());
        assertEquals(13.0827, marker.getPosition().latitude, 0);
        assertEquals(80.2707, marker.getPosition().longitude, 0);
        // The first marker's icon is 100 px wide; after a refresh it is 75 px, as the next test
        // checks.
        assertEquals(100, marker.getIcon().getBitmap().getWidth());
        assertEquals(13.0827, map.getCameraTarget().latitude, 0);
        assertEquals(15f, map.getCameraZoom(), 0);
    }

    @Test
    public void firstLoadShowsTheBusWithoutLocationPermission() throws Exception {
        // Overrides setUp's grant before start, so the screen runs without location permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server.enqueue(busReply("13.0827", "TN 01", "9000000001"));
        MapsActivity activity = start();
        until(() -> !text(activity, R.id.bus_no_id).isEmpty());
        assertEquals(1, map(activity).getMarkers().size());
    }

    @Test
    public void refreshMovesTheMarkerAndKeepsTheCallDialogInStep() throws Exception {
        server.enqueue(busReply("13.0827", "TN 01", "9000000001"));
        MapsActivity activity = start();
        until(() -> !text(activity, R.id.bus_no_id).isEmpty());
        // Enqueued before the clock moves, so the refresh request gets this second reply.
        server.enqueue(busReply("13.1", "TN 02", "9000000005"));
        // Advances only the main looper's clock by 30 s, which fires the screen's timed refresh
        // without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        until(() -> text(activity, R.id.bus_no_id).equals("TN 02"));

        GoogleMap map = map(activity);
        assertEquals(1, map.getMarkers().size());
        assertEquals(13.1, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(75, map.getMarkers().get(0).getIcon().getBitmap().getWidth());
        assertEquals(13.1, map.getCameraTarget().latitude, 0);
        // The new latitude is also stored as text under key_lat in the LOCATION preferences.
        assertEquals("13.1", app.getSharedPreferences("LOCATION", 0).getString("key_lat", null));
        // attenderViewBtn opens the driver's call dialog, which must show the refreshed driver
        // phone, not the first one.
        activity.findViewById(R.id.attenderViewBtn).performClick();
        assertEquals("9000000005", shadowOf(alert()).getMessage());
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("tel:9000000005", shadowOf(activity).getNextStartedActivity().getDataString());

        // One GPS listener, and leaving the screen stops it and the refreshes.
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
        // Destroying the screen removes the GPS listener.
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(gps).getLocationUpdateListeners().size());
        // Another 30 s after destroy: the server must see only the first load and the one refresh,
        // with no third request within a second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        server.takeRequest();
        server.takeRequest();
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void refusalShowsTheServersMessageAndOkClosesTheScreen() throws Exception {
        // A 404 whose JSON carries a message; the screen shows that message as the alert title.
        server.enqueue(reply("{'status':'failed','message':'Student not found'}").setResponseCode(404));
        MapsActivity activity = start();
        until(() -> alert() != null);

        assertEquals("Student not found", shadowOf(alert()).getTitle());
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        // OK on that alert finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewButtonOpensTheProfileOfThatStudent() throws Exception {
        server.enqueue(busReply("13.0827", "TN 01", "9000000001"));
        // Served second, to the profile request after the bus reply; it lists two students so that
        // matching on S101 is exercised.
        server.enqueue(reply("{'status':'success','message':{'name':'Kumar','email':'k@example.com',"
                + "'phone':'98765','students':[{'student_id':'S100','student_name':'Ravi','class_name':'2 B'},"
                + "{'student_id':'S101','student_name':'Asha','class_name':'5 A'}]}}"));
        MapsActivity maps = start();
        until(() -> !text(maps, R.id.bus_no_id).isEmpty());
        maps.findViewById(R.id.studentviewbtn).performClick();
        Intent intent = shadowOf(maps).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the intent the map screen started, so ProfileActivity receives student_id
        // S101 and picks Asha, 5 A out of the two.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        until(() -> !text(profile, R.id.parentnametvid).isEmpty());
        // Discards the bus-location request so the next one taken is the profile call.
        server.takeRequest();
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/profile", request.getPath());
        assertEquals("tok-1", request.getHeader("X-AUTH-TOKEN"));
        assertEquals("Asha", text(profile, R.id.profilestudenttvid));
        assertEquals("5 A", text(profile, R.id.profileclasstvid));
        assertEquals("Kumar", text(profile, R.id.parentnametvid));
        assertEquals("k@example.com", text(profile, R.id.parentemailtvid));
        assertEquals("98765", text(profile, R.id.parentphonetvid));
    }

    /**
     * Before any reply, Cancel closes the dialog and Call shows the empty toast; after one, the
     * dialog shows the number and Call opens the dialer on it.
     */
    void checkCallDialog(int buttonId, String title, String number) throws Exception {
        // This request never gets an answer, so the first screen stays without data for the whole
        // first half.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        MapsActivity waiting = start();
        waiting.findViewById(buttonId).performClick();
        click(alert().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(alert().isShowing());
        // Reopened, so the latest alert is a fresh dialog carrying the button's title.
        waiting.findViewById(buttonId).performClick();
        assertEquals(title, shadowOf(alert()).getTitle());
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        // Without data, Call toasts the title with "Number" replaced: "Driver Number" becomes
        // "Driver Number is Empty".
        assertEquals(title.replace("Number", "Number is Empty"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(waiting).getNextStartedActivity());

        server.enqueue(busReply("13.0827", "TN 01", "9000000001"));
        MapsActivity activity = start();
        until(() -> !text(activity, R.id.bus_no_id).isEmpty());
        activity.findViewById(buttonId).performClick();
        assertEquals(number, shadowOf(alert()).getMessage());
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    @Test
    public void driverButtonDialsTheDriver() throws Exception {
        // attenderViewBtn belongs to the driver: its dialog is titled Driver Number and dials the
        // driver phone.
        checkCallDialog(R.id.attenderViewBtn, "Driver Number", "9000000001");
    }

    @Test
    public void attenderButtonDialsTheAttender() throws Exception {
        // studentViewBtn, with a capital V, opens the attender's dialog, while studentviewbtn
        // opens the profile.
        checkCallDialog(R.id.studentViewBtn, "Attender Number", "9000000002");
    }
}
