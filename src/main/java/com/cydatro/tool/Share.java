/*
 * Sharing hook: Helper calls setText, then toShare later from its handler.
 */
package com.cydatro.tool;

public interface Share {
	public void setText(String title, String text);
	public void toShare();
}
