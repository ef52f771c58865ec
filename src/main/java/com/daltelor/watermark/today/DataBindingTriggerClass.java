/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.daltelor.watermark.today;

public class DataBindingTriggerClass {
}
