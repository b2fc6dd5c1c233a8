/*
 * Callback the host app implements to receive items granted by the rewards pages.
 */
package kr.co.lorveren.Clover;

import java.util.EventListener;

public interface CloverListener extends EventListener {
	public void onItemReceiveComplete(String item_code, int inst_cnt);
}
