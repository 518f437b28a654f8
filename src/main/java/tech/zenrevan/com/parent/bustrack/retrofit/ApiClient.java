/*
 * Builds a fresh Retrofit on each call and reads the base URL property each time, so setting the
 * property before a service is created points that service at another server. Retrofit rejects a
 * base URL that does not end in a slash; the default and MockWebServer's url("/") both end in one.
 */
package tech.zenrevan.com.parent.bustrack.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit for the school's web API. The base URL is the system property
 * "bustrack.base_url", http://localhost:8080/ when it is not set.
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "bustrack.base_url";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                // The API's names have underscores: bus_detail is read into busDetail.
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                // Callbacks on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
