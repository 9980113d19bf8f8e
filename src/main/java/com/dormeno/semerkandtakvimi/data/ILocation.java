/*
 * Common shape of location rows: an int id and a name, comparable to any other ILocation.
 */
package com.dormeno.semerkandtakvimi.data;

public interface ILocation extends Comparable<ILocation> {
    int getLocationId();
    String getName();
}
