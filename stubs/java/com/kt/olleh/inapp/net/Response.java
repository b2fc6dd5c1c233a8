/* Stand-in for KT olleh market's API response: no API is called, so it holds nothing. */
package com.kt.olleh.inapp.net;

public class Response {
}
