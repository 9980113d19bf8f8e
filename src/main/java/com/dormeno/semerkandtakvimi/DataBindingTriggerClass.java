/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.dormeno.semerkandtakvimi;

public class DataBindingTriggerClass {
}
