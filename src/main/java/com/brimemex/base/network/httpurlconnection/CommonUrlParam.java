/*
 * Static holder for request values shared across the app.
 */
package com.brimemex.base.network.httpurlconnection;

/**
 * Values the requests share; the splash fills in the screen width.
 */
public class CommonUrlParam {

	public static int SCREEN_WIDTH;
}
