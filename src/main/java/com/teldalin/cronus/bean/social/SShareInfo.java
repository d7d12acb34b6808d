/*
 * Declares an empty class with no fields or methods.
 */
package com.teldalin.cronus.bean.social;

public class SShareInfo {
}
