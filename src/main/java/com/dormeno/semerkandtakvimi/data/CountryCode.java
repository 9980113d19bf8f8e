package com.dormeno.semerkandtakvimi.data;

/** A telephone country code of the sign-in service, e.g. "+90". */
public class CountryCode {

    private String code;

    public String getCode() {
        return code;
    }
}
