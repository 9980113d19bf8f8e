/*
 * Turns a view id name into its resource id through ResourceUtility.getId with type "id".
 */
package com.dormeno.semerkandtakvimi.utility;

public class ViewUtility {

    public static int getViewResourceId(String idName) {
        return ResourceUtility.getId("id", idName);
    }
}
