/*
 * Declares an empty class with no fields or methods.
 */
package com.dormeno.semerkandtakvimi.data;

public class DelailulHayratPagePosition {
}
