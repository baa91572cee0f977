/*
 * Stand-in for the Millennial Media SDK (MMException): the error of a failed ad request.
 */
package com.millennialmedia.android;

public class MMException extends Exception {

	private static final long serialVersionUID = 1L;
}
