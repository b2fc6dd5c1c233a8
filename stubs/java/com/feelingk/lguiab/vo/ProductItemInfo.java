/* Stand-in for LG U+'s ProductItemInfo: no query is made, so it holds nothing. */
package com.feelingk.lguiab.vo;

public class ProductItemInfo {
}
