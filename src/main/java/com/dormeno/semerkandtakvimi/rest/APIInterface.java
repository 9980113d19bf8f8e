/*
 * Retrofit declarations of the service's endpoints; each method returns an unexecuted Call that
 * the caller enqueues or executes. Form-encoded POSTs send their arguments as fields, and the
 * subscription calls take the full Authorization header value from the caller.
 */
package com.dormeno.semerkandtakvimi.rest;

import com.dormeno.semerkandtakvimi.data.CountryCode;
import com.dormeno.semerkandtakvimi.data.LoginResult;
import com.dormeno.semerkandtakvimi.data.RequestCodeResult;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The sign-in and subscription service's calls. */
public interface APIInterface {

    /**
     * The username field carries the phone number; the grant type, device details and platform go
     * with the password to the token endpoint.
     */
    @FormUrlEncoded
    @POST("connect/token")
    Call<LoginResult> login(@Field("username") String gsm, @Field("grant_type") String grantType, @Field("device_id") String deviceId,
                            @Field("device_model") String deviceModel, @Field("bluetooth_name") String bluetoothName,
                            @Field("device_type") String deviceType, @Field("platform") String platform, @Field("password") String password);

    /**
     * Sends the same token request with continue_login added; both overloads post to
     * connect/token.
     */
    @FormUrlEncoded
    @POST("connect/token")
    Call<LoginResult> login(@Field("username") String gsm, @Field("grant_type") String grantType, @Field("device_id") String deviceId,
                            @Field("device_model") String deviceModel, @Field("bluetooth_name") String bluetoothName,
                            @Field("device_type") String deviceType, @Field("platform") String platform, @Field("password") String password,
                            @Field("continue_login") boolean continueLogin);

    /**
     * Takes the same fields as the second login overload and also answers with a LoginResult.
     */
    @FormUrlEncoded
    @POST("account/register-complete")
    Call<LoginResult> registerComplete(@Field("username") String gsm, @Field("grant_type") String grantType, @Field("device_id") String deviceId,
                                       @Field("device_model") String deviceModel, @Field("bluetooth_name") String bluetoothName,
                                       @Field("device_type") String deviceType, @Field("platform") String platform, @Field("password") String password,
                                       @Field("continue_login") boolean continueLogin);

    /**
     * Sign-up sends only the phone and password; the answer is a RequestCodeResult, as for
     * requestResetPassword.
     */
    @FormUrlEncoded
    @POST("account/register")
    Call<RequestCodeResult> register(@Field("gsm") String gsm, @Field("password") String password);

    @FormUrlEncoded
    @POST("account/request-reset-password")
    Call<RequestCodeResult> requestResetPassword(@Field("gsm") String gsm, @Field("password") String password);

    /**
     * Carries a code in addition to the phone and password, unlike requestResetPassword.
     */
    @FormUrlEncoded
    @POST("account/reset-password")
    Call<RequestCodeResult> resetPassword(@Field("code") String code, @Field("gsm") String gsm, @Field("password") String password);

    /**
     * The access token travels here as a form field, not as an Authorization header; the raw body
     * comes back.
     */
    @FormUrlEncoded
    @POST("account/change-password")
    Call<ResponseBody> changePassword(@Field("access_token") String token, @Field("gsm") String gsm,
                                      @Field("password") String password, @Field("new_password") String newPassword);

    /**
     * The caller passes the whole header value; the raw body comes back for the caller to parse.
     */
    @GET("subscription")
    Call<ResponseBody> checkSubscription(@Header("Authorization") String authorization);

    @FormUrlEncoded
    @POST("subscription/link")
    Call<ResponseBody> linkUser(@Header("Authorization") String authorization, @Field("user_id") String userId,
                                @Field("revenuecat_id") String revenueCatId, @Field("active") boolean active);

    /**
     * Needs no authorization; Gson maps the body to a list of CountryCode.
     */
    @GET("countrycodes")
    Call<List<CountryCode>> getCountyCodes();
}
