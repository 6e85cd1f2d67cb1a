/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.calnelor.callback.ctr.common;

public class BaseModel {
}
