package com.dormeno.semerkandtakvimi.constant;

/** Type of a saved place; stored in Location.Type and sent as "type" to the web service. */
public enum LocationType {
    COUNTRY("0"),
    CITY("1"),
    DISTRICT("2");

    private final String value;

    LocationType(String value) {
        this.value = value;
    }

    public String getString() {
        return value;
    }
}
