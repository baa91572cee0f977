/*
 * Stand-in for the Millennial Media SDK (MMRequest): an empty ad request.
 */
package com.millennialmedia.android;

public class MMRequest {
}
