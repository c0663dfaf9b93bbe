/*
 * Mutable holder that exposes a String array as a public field.
 */
package com.lormenix.androidapi;

public class StrArray {
	public String[] lstData;
}
