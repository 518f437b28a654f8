/*
 * Declares the Retrofit endpoints of a parent bus-tracking client. The Auth login and
 * forgot-password calls carry a school key header and no token, while the profile, bus-location
 * and password-change calls also take the caller's auth token as a header. Every method posts
 * form-encoded fields and returns an unexecuted Call.
 */
package tech.zenrevan.com.parent.bustrack.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import tech.zenrevan.com.parent.bustrack.bean.Details;
import tech.zenrevan.com.parent.bustrack.bean.NewLoca;
import tech.zenrevan.com.parent.bustrack.bean.ProfileDetails;
import tech.zenrevan.com.parent.bustrack.bean.ResponseMessage;

public interface APIInterface {

    /**
     * Sends only the email as user_email, without an auth token.
     */
    @Headers("SCHOOL-API-KEY: YOUR_SCHOOL_API_KEY")
    @POST("Auth/forgot_password")
    @FormUrlEncoded
    Call<ResponseMessage> forgetpasswordresponse(
            @Field("user_email")String user_email);


    /**
     * Retrofit rejects a form-encoded method with no field, so the single argument is posted under
     * a field named "null".
     */
    @Headers("X-SCHOOL-API-KEY: YOUR_SCHOOL_API_KEY")
    @POST("v1/profile")
    @FormUrlEncoded
    Call<ProfileDetails> getProfiledetails(@Header("X-AUTH-TOKEN") String x_auth_token ,
                                           @Field("null")String var);

    /**
     * Sends credentials plus the FCM and device ids, with no token header.
     */
    @Headers("SCHOOL-API-KEY: YOUR_SCHOOL_API_KEY")
    @POST("Auth/login")
    @FormUrlEncoded
    Call<Details> getresponsejson(
            @Field("email")String email,
            @Field("password")String password,
            @Field("fcm_id")String fcm_id,
            @Field("device_id")String device_id);

    /**
     * Uses the token header and student_id to fetch bus position as NewLoca.
     */
    @Headers("X-SCHOOL-API-KEY: YOUR_SCHOOL_API_KEY")
    @POST("v1/get_bus_location")
    @FormUrlEncoded
    Call<NewLoca> getbuslocationtrack(
            @Header("X-AUTH-TOKEN")String xauthtoken,
            @Field("student_id")String student_id
    );


    /**
     * Old, confirmation and new passwords go as separate fields, with no local check that they
     * match.
     */
    @Headers("X-SCHOOL-API-KEY: YOUR_SCHOOL_API_KEY")
    @POST("V1/change_password")
    @FormUrlEncoded
    Call<ResponseMessage> changepasswordresponse(
            @Header("X-AUTH-TOKEN")String xauthtoken,
            @Field("old_password")String old_password,
            @Field("conf_password")String conf_password,
            @Field("new_password")String new_password
            );

}
