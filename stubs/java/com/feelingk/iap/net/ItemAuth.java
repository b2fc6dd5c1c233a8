/* Stand-in for T store's ItemAuth: no query is made, so it holds nothing. */
package com.feelingk.iap.net;

public class ItemAuth {
}
