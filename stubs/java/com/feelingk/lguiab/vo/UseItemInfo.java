/* Stand-in for LG U+'s UseItemInfo: no query is made, so it holds nothing. */
package com.feelingk.lguiab.vo;

public class UseItemInfo {
}
