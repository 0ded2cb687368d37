/*
 * Callback for scroll events and left or right moves.
 */
package cn.com.valvovel.utils;

public interface OnScrollListener1 {
	void onScroll();
	
	void onLeft();
	
	void onRight();
}
