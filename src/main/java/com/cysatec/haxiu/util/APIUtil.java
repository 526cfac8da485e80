/*
 * Declares an empty final class with no fields or methods.
 */
package com.cysatec.haxiu.util;

public final class APIUtil {
}
