/*
 * Callback that receives one message string and returns a boolean.
 */
package com.jallatro.conn;

public interface IReceive {
	public abstract boolean doMessage(String msg);
}
