/*
 * Declares an empty public class in the view package, with no fields or methods.
 */
package com.dormeno.semerkandtakvimi.view;

public class BackgroundPreference {
}
