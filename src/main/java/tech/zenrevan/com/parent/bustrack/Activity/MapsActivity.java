/*
 * Shows one student's bus on a Google map and fills a panel with the bus number, speed limit,
 * current speed, last update time, a geocoded street address and the driver and attender names.
 * onCreate reads the auth token from the "prefs" store and the student id and name from the
 * launching intent, starts a 30 s RefreshTimer and asks for the map. onMapReady then runs the
 * first fetch, which shows a progress dialog, adds a bus marker and zooms in. Each time the timer
 * finishes, a second fetch saves the position in the "LOCATION" store, clears the map and redraws
 * one marker from that store. Both fetches copy the position and the contact numbers into static
 * Constants fields, which the call dialogs display, and a server error shows an alert whose OK
 * closes the screen.
 */
package tech.zenrevan.com.parent.bustrack.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import tech.zenrevan.com.parent.bustrack.Constants;
import tech.zenrevan.com.parent.bustrack.R;
import tech.zenrevan.com.parent.bustrack.bean.NewLoca;
import tech.zenrevan.com.parent.bustrack.fcm.MyLocationListener;
import tech.zenrevan.com.parent.bustrack.retrofit.APIInterface;
import tech.zenrevan.com.parent.bustrack.retrofit.ApiClient;

/**
 * Implementing OnMapReadyCallback lets getMapAsync in onCreate hand the map to onMapReady.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    TextView  studentnametv, driver_nametv, classname, attendnametv;
    /**
     * auth_token_shared is null when no token was saved under access_token, and it is sent to the
     * API as it is. student_id and stud_name come from the intent extras.
     */
    String auth_token_shared,  student_id ,stud_name;
    APIInterface apiInterface;
    ProgressDialog progressDialog;
    /**
     * Name of the preferences file that holds the login token. The position cache uses a separate
     * file named "LOCATION".
     */
    public static final String PREF_NAME = "prefs";
    public static final String refreshtime = "";
    /**
     * Key under which onCreate reads the token.
     */
    public static final String access_token = "acc_token";
    public static final String access_token2 = "bus_id";
    public static final int school_id = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Dialog dialog;
    ImageView studentimg,driverimg, attenderimg;
    private GoogleMap mMap;
    /**
     * Latest coordinates parsed from a success response. Each fetch also copies them to
     * Constants.latitude_const and Constants.longitude_const, which the marker and the geocoder
     * use.
     */
    double lati,longi ;
    private Button studentViewBtn,driverViewBtn;
    private Button attenderViewBtn;
    Marker mCenterMarker;
    CountDownTimer refreshTimer;
    TextView addresstv,latupdatetv,speedlimittv,currentspeedtv;
    int Status_value = 0;
    /**
     * Minimum interval in milliseconds between GPS updates to locationListener. The distance on
     * the next line is in metres.
     */
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 3000;
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
    static Marker marker;
    TextView bus_notv,busnotv;
    LinearLayout detailsCard;
    RelativeLayout mainCard;
    TextView titlenametv;
    TextView drivernametv;
    TextView drivermo_notv;
    /**
     * Filled from each success response, so the numbers are null until the first one arrives.
     * After that the dialogs and dial intents use whatever the latest response gave.
     */
    String old_driver_id,new_driver_id,old_attender_id,busno_res,drivename_res,drivermob_res;
    String attendername_res,attendermob_nores;
    AlertDialog alertDialog;
    /**
     * Milliseconds passed as both the length and the tick interval of RefreshTimer, so each
     * countdown ends 30 s after it starts.
     */
    int timer =30000;
    /**
     * RefreshTimer sets this true just before a refresh, and each success branch sets it back to
     * false. On success, the first fetch dismisses its progress dialog only while this is false.
     */
    Boolean is_countdown = false;
    static GoogleMap map;
    /**
     * One listener instance shared by both fetches and unregistered in onDestroy.
     */
    MyLocationListener locationListener = new MyLocationListener();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        setTitle("Route ");
        // The map fragment declared in activity_maps. Its map arrives later through onMapReady.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // This is null when nothing is stored under "acc_token".
        auth_token_shared = sharedPreferences.getString(access_token, null);
        Intent intent = getIntent();
        student_id = intent.getStringExtra("student_id");
        stud_name = intent.getStringExtra("student_name");
        // One Retrofit service, reused by both fetches.
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        System.out.println("###### Student  is : "+student_id);
        // The countdown starts before the map is ready, so the first refresh fires 30 s after
        // creation whether or not the first fetch has returned.
        refreshTimer = new RefreshTimer(timer, timer);
        refreshTimer.start();
        // This must run after the extras are read, because it displays stud_name and student_id.
        initializeviews();
        initViews();
        // mMap stays null until onMapReady runs, and the response handlers dereference it, so
        // onMapReady starts the first fetch.
        supportMapFragment.getMapAsync(this);
    }

    /**
     * Binds the panel views and fills in the student name and id from the extras. Selecting a
     * TextView and allowing horizontal scrolling lets its text scroll when its layout uses marquee
     * ellipsizing. The fetches fill the other views later.
     */
    private void initializeviews() {
        bus_notv = findViewById(R.id.bus_no_id);
        addresstv = findViewById(R.id.addresstvid);
        latupdatetv = findViewById(R.id.latestup_tvid);
        speedlimittv = findViewById(R.id.speedlimittvid);
        currentspeedtv = findViewById(R.id.currentspeedtvid);
        studentimg = findViewById(R.id.imageIv);
        driverimg = findViewById(R.id.imageIv2);
        attenderimg = findViewById(R.id.imageIv3);
        studentnametv = findViewById(R.id.studentnametvid);
        studentnametv.setSelected(true);
        studentnametv.setHorizontallyScrolling(true);
        driver_nametv = findViewById(R.id.drivernametvid);
        driver_nametv.setSelected(true);
        driver_nametv.setHorizontallyScrolling(true);
        attendnametv = findViewById(R.id.attendernametvid);
        attendnametv.setSelected(true);
        attendnametv.setHorizontallyScrolling(true);
        studentnametv.setText(stud_name);
        classname = findViewById(R.id.classtvid);
        classname.setSelected(true);
        classname.setHorizontallyScrolling(true);
        // The class text view shows the student id, not a class name.
        classname.setText(student_id);
        studentViewBtn = findViewById(R.id.studentviewbtn);
        attenderViewBtn = findViewById(R.id.studentViewBtn);
        driverViewBtn = findViewById(R.id.attenderViewBtn);
        // Opens ProfileActivity for the same student id.
        studentViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MapsActivity.this, ProfileActivity.class);
                intent.putExtra("student_id", student_id);
                startActivity(intent);
            }
        });
        attenderViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("#### attender 2 is : "+attendermob_nores);
                simpleCallAttenderAlert(v);

            }
        });
        driverViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("#### driver 2 is : "+drivermob_res);
                simpleCallDriverAlert(v);

            }
        });
    }
    /**
     * Builds a dialog that shows the driver's number, and its Call button opens the dialer with
     * that number filled in. ACTION_DIAL does not place the call itself, so no call permission is
     * needed.
     */
    public void simpleCallDriverAlert( View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
        builder.create();
        builder.setTitle("Driver Number");
        // The message shows Constants.driver_number and Call dials drivermob_res; every fetch sets both.
        builder.setMessage(Constants.driver_number);

        builder.setPositiveButton("Call", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try {
                    // Uri.fromParts builds a tel: URI from the raw number, so the dialer shows the
                    // number unchanged.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", drivermob_res, null));
                    startActivity(callIntent);
                }catch(Exception e)
                {
                    // If building or starting the dial intent throws, for instance because no app
                    // handles it, a toast reports an empty number instead of the screen crashing.
                    Toast.makeText(MapsActivity.this, "Driver Number is Empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which){}
        });
        // The dialog is not cancelable, so only Call or Cancel closes it; back and outside taps do
        // nothing.
        builder.setCancelable(false);
        builder.show();
    }
    /**
     * Same dialog as the driver one, but for the attender's number in attendermob_nores.
     */
    public void simpleCallAttenderAlert( View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
        builder.setTitle("Attender Number");
        // The message shows Constants.attender_number and Call dials attendermob_nores; every fetch sets
        // both.
        builder.setMessage(Constants.attender_number);

        builder.setPositiveButton("Call", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", attendermob_nores, null));
                    startActivity(callIntent);
                }catch(Exception e)
                {
                    Toast.makeText(MapsActivity.this, "Attender Number is Empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which){}
        });
        builder.setCancelable(false);
        builder.show();
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map must be stored before the fetch, because its success handler adds a marker to
        // mMap.
        mMap = googleMap;
        getresponsemaptrack();
    }


    /**
     * First fetch, run from onMapReady. It blocks the screen with a progress dialog; on a
     * "success" status it adds a 100 px bus marker, moves the camera there and fills every panel
     * field. Unlike the timer refresh, it does not clear earlier markers or write the "LOCATION"
     * store.
     */
    private void getresponsemaptrack() {
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Getting Data...");
        progressDialog.show();
        // enqueue sends the request in the background and returns at once. The callbacks below
        // receive the outcome.
        retrofit2.Call<NewLoca> call = apiInterface.getbuslocationtrack(auth_token_shared, student_id);
        call.enqueue(new retrofit2.Callback<NewLoca>() {
            @Override
            public void onResponse(retrofit2.Call<NewLoca> call, Response<NewLoca> response) {
                System.out.println("Response from adiiii" + response.message());

                // isSuccessful is true for HTTP 2xx codes. Other codes go to the error branch, and
                // transport failures go to onFailure.
                if (response.isSuccessful()) {
                    if(!is_countdown){
                        progressDialog.dismiss();
                    }


                    System.out.println("Response from server" + String.valueOf(response.body()));
                    NewLoca loca = response.body();
                    String status = loca.getStatus();

                    // Any other status leaves the panel and the map as they were.
                    if (status.equals("success")) {

                        NewLoca.Message message = loca.getMessage();
                        NewLoca.BusDetail buslocmsg = message.getBusDetail();
                        // Coordinates arrive as strings. parseDouble turns e.g. "12.97" into 12.97
                        // and throws on text that is not a number.
                        lati = Double.parseDouble(buslocmsg.getLatitude());
                        longi = Double.parseDouble(buslocmsg.getLongitude());
                        Constants.latitude_const = lati;
                        Constants.longitude_const = longi;
                        LocationManager lm = (LocationManager)
                                getSystemService(Context.LOCATION_SERVICE);
                        // Either fine or coarse permission is enough for GPS updates. The bus is
                        // shown without either.
                        if (ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Updates arrive at most every 3 s and only after 1 m of movement. Each
                            // response registers the same listener again, which replaces its request.
                            lm.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES,
                                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                                    locationListener
                            );
                        }
                        // Geocoding fills the address line before the marker is drawn. It runs on
                        // this thread and waits for the geocoder to answer.
                        getlocationaddress(Constants.latitude_const, Constants.longitude_const);

                        LatLng latLng = new LatLng(Constants.latitude_const, Constants.longitude_const);

                        // The marker icon is the bus_new_maps drawable scaled to 100 by 100
                        // pixels.
                        mMap.addMarker(new MarkerOptions().position(latLng)
                                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("bus_new_maps", 100, 100))));


                        // moveCamera jumps straight to the bus at zoom 12, then animateCamera
                        // zooms to 15 over 2000 ms around the same centre.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f));
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);

                        System.out.println("latilongi_adi" + lati +longi);
                        String last_update = buslocmsg.getLastUpdate();
                        String status_buslocation = buslocmsg.getBusLocation();
                         String speedlimit = buslocmsg.getSpeedLimit();
                         // The timestamp and speeds are shown as received, without parsing. For
                         // example, a speed limit of "40" shows as "Speed Limit - 40".
                         latupdatetv.setText(last_update);
                         speedlimittv.setText("Speed Limit - "+speedlimit);
                         String current_speed = buslocmsg.getCurrentSpeed();
                         currentspeedtv.setText("Current Speed - "+current_speed);
                        String addrress = buslocmsg.getBusMode();
                        addrress.equals("2");

                         busno_res = buslocmsg.getBusNo();
                        bus_notv.setText(busno_res);


                            // Driver details are copied both to fields, which the Call button
                            // dials, and to Constants, which the dialog message shows.
                            NewLoca.DriverDetail driverdatamsg = message.getDriverDetail();
                            String driverId = driverdatamsg.getDriverId();
                            old_driver_id = driverId;
                            drivename_res = driverdatamsg.getDriverName();
                            driver_nametv.setText(drivename_res);
                            drivermob_res = driverdatamsg.getDriverPhone();
                            Constants.driver_name = drivename_res;
                            Constants.driver_number = drivermob_res;
                            System.out.println("##### Drive no is : "+drivermob_res);


                        // Attender details are split between fields and Constants in the same way
                        // as the driver's.
                        NewLoca.AttenderDetail attenderdatamsg = message.getAttenderDetail();
                        String attenderId = attenderdatamsg.getAttenderId();
                        old_attender_id = attenderId;
                        attendername_res = attenderdatamsg.getAttenderName();
                        attendnametv.setText(attendername_res);
                        attendermob_nores = attenderdatamsg.getAttenderPhone();
                        Constants.attender_name = attendername_res;
                        Constants.attender_number = attendermob_nores;
                        System.out.println("##### Attender no is : "+attendermob_nores);
                        NewLoca.AttendanceDetail attendencemag = message.getAttendanceDetail();
                        // Clearing the flag returns it to its idle state until the next timer
                        // finish.
                        is_countdown = false;
                    }
                } else {
                    // The error body is expected to be JSON with a "message" field. If it is not,
                    // the "Failure." alert appears.
                    progressDialog.dismiss();

                    try {
                        String responsemessage;
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        responsemessage = jObjError.getString("message");
                        // The server's message becomes the alert title, and the alert's OK button
                        // closes the screen.
                        alertdisp(responsemessage);
                    } catch (Exception e) {
                        alertdisp();
                    }
                }
            }

    @Override
    public void onFailure(retrofit2.Call<NewLoca> call, Throwable t) {
        // A network failure closes the dialog and shows the "Failure." alert.
        progressDialog.dismiss();
        call.cancel();
        alertdisp();
    }
});
    }
    /**
     * Redraws the bus from the "LOCATION" store, which getresponsemaptracknew writes just before
     * calling this. Missing keys fall back to "0.0", so with nothing stored the marker lands at
     * latitude 0, longitude 0. newLatLng recentres the camera without changing the zoom, so the
     * level set by the first fetch carries over.
     */
    private void moveMarker()
    {
        SharedPreferences prefs = getSharedPreferences("LOCATION", MODE_PRIVATE);
        String key_lat = prefs.getString("key_lat", "0.0");
        String key_lon = prefs.getString("key_lon", "0.0");
        double lat = Double.parseDouble(key_lat);
        double lon = Double.parseDouble(key_lon);
        LatLng newLatLng = new LatLng(lat,lon);
        Marker old_sourcemarker = mMap.addMarker(new MarkerOptions().position(newLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("bus_new_maps", 75, 75))));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(newLatLng));
    }
    /**
     * Same drawing as moveMarker, but from the given coordinates instead of the store. A null
     * argument throws when it is unboxed for LatLng.
     */
    private void moveMarker2(Double lat, Double lon)
    {
        LatLng newLatLng = new LatLng(lat,lon);
        Marker old_sourcemarker = mMap.addMarker(new MarkerOptions().position(newLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("bus_new_maps", 75, 75))));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(newLatLng));
    }
    /**
     * Timer-driven refresh of the same endpoint. It shows no progress dialog, and after a
     * "success" it saves the position, clears the map and redraws a 75 px marker through
     * moveMarker. Server errors still open the alert that closes the screen, while network
     * failures are ignored.
     */
    private void getresponsemaptracknew()
    {
        retrofit2.Call<NewLoca> call = apiInterface.getbuslocationtrack(auth_token_shared, student_id);
        call.enqueue(new retrofit2.Callback<NewLoca>() {
            @Override
            public void onResponse(retrofit2.Call<NewLoca> call, Response<NewLoca> response) {

                if (response.isSuccessful()) {
                    System.out.println("Response from server" + String.valueOf(response.body()));
                    NewLoca loca = response.body();
                    String status = loca.getStatus();

                    if (status.equals("success")) {
                        NewLoca.Message message = loca.getMessage();
                        NewLoca.BusDetail buslocmsg = message.getBusDetail();
                                lati = Double.parseDouble(buslocmsg.getLatitude());
                                longi = Double.parseDouble(buslocmsg.getLongitude());
                        Constants.latitude_const = lati;
                        Constants.longitude_const = longi;
                        LocationManager lm = (LocationManager)
                                getSystemService(Context.LOCATION_SERVICE);
                        // Same permission gate as in the first fetch; without either permission
                        // the refresh still redraws the bus.
                        if (ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            lm.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES,
                                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                                    locationListener
                            );
                        }
                        getlocationaddress(Constants.latitude_const, Constants.longitude_const);
                        // SharedPreferences has no double type, so the position is saved as text.
                        // String.valueOf(12.97) gives "12.97", which moveMarker parses back.
                        SharedPreferences prefs = getSharedPreferences("LOCATION", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("key_lat", String.valueOf(Constants.latitude_const));
                        editor.putString("key_lon", String.valueOf(Constants.longitude_const));
                        // commit writes synchronously, so moveMarker reads the new position.
                        editor.commit();
                        // Removing every marker leaves only the one moveMarker adds.
                        mMap.clear();
                        moveMarker();
                        System.out.println("latilongi_adi"+Constants.latitude_const+Constants.longitude_const);
                        String last_update = buslocmsg.getLastUpdate();
                        String status_buslocation = buslocmsg.getBusLocation();
                        String speedlimit = buslocmsg.getSpeedLimit();
                        latupdatetv.setText(last_update);
                        speedlimittv.setText("Speed Limit - "+speedlimit);
                        String current_speed = buslocmsg.getCurrentSpeed();
                        currentspeedtv.setText("Current Speed - "+current_speed);
                        String addrress = buslocmsg.getBusMode();
                        addrress.equals("2");

                        busno_res = buslocmsg.getBusNo();
                        bus_notv.setText(busno_res);


                        NewLoca.DriverDetail driverdatamsg = message.getDriverDetail();
                        String driverId = driverdatamsg.getDriverId();
                                old_driver_id = driverId;
                                drivename_res = driverdatamsg.getDriverName();
                                driver_nametv.setText(drivename_res);
                                drivermob_res = driverdatamsg.getDriverPhone();
                                Constants.driver_number = drivermob_res;
                                System.out.println("##### Drive no is : "+drivermob_res);

                        NewLoca.AttenderDetail attenderdatamsg = message.getAttenderDetail();
                        String attenderId = attenderdatamsg.getAttenderId();
                        old_attender_id = attenderId;
                        attendername_res = attenderdatamsg.getAttenderName();
                        attendnametv.setText(attendername_res);
                        attendermob_nores = attenderdatamsg.getAttenderPhone();
                        Constants.attender_number = attendermob_nores;
                        System.out.println("##### Attender no is : "+attendermob_nores);
                        NewLoca.AttendanceDetail attendencemag = message.getAttendanceDetail();
                        is_countdown = false;

                    }
                }
                else{

                    try {
                        String responsemessage;
                        // Same error handling as in the first fetch, but there is no progress
                        // dialog to dismiss here.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        responsemessage = jObjError.getString("message");
                        alertdisp(responsemessage);
                    }
                    catch (Exception e){
                        alertdisp();
                    }

                }
            }
            @Override
            public void onFailure(retrofit2.Call<NewLoca> call, Throwable t) {

                // A failed refresh keeps the last marker until the next timer tick fetches again.
                call.cancel();

            }
        });

    }
    /**
     * Shows an alert with the given message as its title and no body. Back and outside taps cannot
     * dismiss it, and OK finishes the activity, whose onDestroy then cancels the timer and the
     * location updates.
     */
    private void alertdisp(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(message);
        alertDialogBuilder.setIcon(R.drawable.bus_image);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MapsActivity.this.finish();
                        MapsActivity.this.finish();
                    }

                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Generic form of the alert above, titled "Failure.". It is used when the error body has no
     * readable message, and when the first request fails in transport.
     */
    private void alertdisp(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Failure.");
        alertDialogBuilder.setIcon(R.drawable.bus_image);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MapsActivity.this.finish();
                        MapsActivity.this.finish();
                    }

                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    private void initViews() {
    }

    @Override
    protected void onStart() {
        System.out.println("start activity is called");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        System.out.println("Restart activity is called");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        System.out.println("Stop activity is called");
    }

    /**
     * Cancelling the timer stops further refreshes and marker redraws after the screen is gone.
     * Removing the listener ends the GPS updates that the responses requested.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshTimer.cancel();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        System.out.println("Destroy activity is called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("Pause activity is called");
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();


    }
    @Override
    protected void onResume()
    {
        super.onResume();
        System.out.println("Resume  activity is called");
    }
    /**
     * Looks up a drawable by name with getIdentifier and scales it to width by height pixels. With
     * filter set to false, the bitmap is scaled without smoothing. The first fetch asks for 100 px
     * and the redraws for 75 px.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", getPackageName()));
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        return resizedBitmap;
    }
    /**
     * Reverse-geocodes the position and shows only the first result's address line in addresstv.
     * getFromLocation blocks the calling thread during the lookup, and the limit of 1 keeps the
     * list to at most one entry.
     */
    private void getlocationaddress(double lati,double logi){
        Geocoder geocoder = null;
        List<Address> addressList;
        geocoder = new Geocoder(MapsActivity.this, Locale.getDefault());
        try {
            addressList = geocoder.getFromLocation(
                    lati, logi, 1);
            // No address is known for this position
            if (addressList == null || addressList.isEmpty()) {
                return;
            }
            String address_line = addressList.get(0).getAddressLine(0);
            String city = addressList.get(0).getLocality();
            String state = addressList.get(0).getAdminArea();
            String countryname = addressList.get(0).getCountryName();
            String postal_code = addressList.get(0).getPostalCode();
            String knownname = addressList.get(0).getFeatureName();
            addresstv.setText(address_line);
            addresstv.setSelected(true);
            addresstv.setHorizontallyScrolling(true);
            System.out.println("city"+city);
            System.out.println("postal code"+postal_code);
        } catch (IOException e) {
            // An IOException, such as an unreachable geocoding service, is only printed, and
            // addresstv keeps its previous text.
            e.printStackTrace();
        }



    }
    /**
     * The class is inner, not static, so onFinish can set is_countdown, call the refresh and
     * restart the shared refreshTimer field.
     */
    class RefreshTimer extends CountDownTimer {

        public RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Ticks do nothing; the work happens only when the countdown finishes.
         */
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            // Restarting the timer after each refresh repeats the fetch every 30 s until onDestroy
            // cancels it.
            is_countdown = true;
            // getresponsemaptracknew only enqueues the request, so the timer restarts at once. The
            // next 30 s are counted from this restart, not from when the response arrives.
            getresponsemaptracknew();
            refreshTimer.start();
        }
    }
}
