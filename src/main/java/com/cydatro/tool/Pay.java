/*
 * Payment, login and exit hooks; Helper.pay returns pay's result unchanged.
 */
package com.cydatro.tool;

public interface Pay {
	public String pay(int no);
	public void login();
	public void exit();
}
