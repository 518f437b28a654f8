/*
 * Checks each APIInterface call against a local MockWebServer: the path, the key header, the form
 * body and the parsed reply. setUp sets the base URL property before building the service, because
 * ApiClient reads it at build time.
 */
package tech.zenrevan.com.parent.bustrack.retrofit;

import static org.junit.Assert.assertEquals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.zenrevan.com.parent.bustrack.bean.Details;
import tech.zenrevan.com.parent.bustrack.bean.ResponseMessage;

/**
 * Robolectric supplies the main Looper that ApiClient needs while building; execute() runs
 * synchronously, so no looper idling is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class APIInterfaceTest {

    final MockWebServer server = new MockWebServer();
    APIInterface api;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url("/").toString());
        api = ApiClient.getClient().create(APIInterface.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Takes the next request in arrival order; the key header name differs by endpoint,
     * SCHOOL-API-KEY for the Auth paths and X-SCHOOL-API-KEY for the V1 one, with the same value.
     */
    RecordedRequest sent(String path, String keyHeader) throws Exception {
        RecordedRequest request = server.takeRequest();
        assertEquals(path, request.getPath());
        assertEquals("YOUR_SCHOOL_API_KEY", request.getHeader(keyHeader));
        return request;
    }

    @Test
    public void logInReadsTheToken() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\",\"message\":{\"token\":\"tok-9\"}}"));
        Details details = api.getresponsejson("parent@example.com", "secret123", "fcm-1", "dev-1").execute().body();

        assertEquals("tok-9", details.getMessage().getToken());
        // Form encoding turns @ into %40; the fields follow the argument order: email, password,
        // fcm_id, device_id.
        assertEquals("email=parent%40example.com&password=secret123&fcm_id=fcm-1&device_id=dev-1",
                sent("/Auth/login", "SCHOOL-API-KEY").getBody().readUtf8());
    }

    @Test
    public void forgotPasswordReadsTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\",\"message\":\"Mail sent\"}"));
        ResponseMessage answer = api.forgetpasswordresponse("parent@example.com").execute().body();

        assertEquals("Mail sent", answer.getMessage());
        assertEquals("user_email=parent%40example.com", sent("/Auth/forgot_password", "SCHOOL-API-KEY").getBody().readUtf8());
    }

    @Test
    public void changePasswordSendsTheTokenAndThreePasswords() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\",\"message\":\"Password changed\"}"));
        ResponseMessage answer = api.changepasswordresponse("tok-9", "old1", "new1", "new1").execute().body();

        assertEquals("success", answer.getStatus());
        // The path has a capital V, unlike the /v1/ paths of the map and profile screens.
        RecordedRequest request = sent("/V1/change_password", "X-SCHOOL-API-KEY");
        assertEquals("tok-9", request.getHeader("X-AUTH-TOKEN"));
        // Both new passwords are equal here, so this does not show which argument fills
        // conf_password and which fills new_password.
        assertEquals("old_password=old1&conf_password=new1&new_password=new1", request.getBody().readUtf8());
    }
}
