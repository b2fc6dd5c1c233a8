/* Stand-in for T store's ItemAuthInfo: no query is made, so it holds nothing. */
package com.feelingk.iap.net;

public class ItemAuthInfo {
}
