/*
 * Declares an empty class with no members.
 */
package com.stock.util;

public class StubUtils {
}
