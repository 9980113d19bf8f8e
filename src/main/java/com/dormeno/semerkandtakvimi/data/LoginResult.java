/*
 * Token reply of the sign-in service. Gson fills the fields from the snake_case JSON keys named in
 * @SerializedName, so the class needs no setters.
 */
package com.dormeno.semerkandtakvimi.data;

import com.google.gson.annotations.SerializedName;

/** The tokens the sign-in service gives. */
public class LoginResult {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("id_token")
    private String idToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
