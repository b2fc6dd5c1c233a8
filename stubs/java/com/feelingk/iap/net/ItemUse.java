/* Stand-in for T store's ItemUse: no query is made, so it holds nothing. */
package com.feelingk.iap.net;

public class ItemUse {
}
