/*
 * Fallback for incoming messages: ConnCtrl's handler calls it when no view consumes one and
 * ignores its result.
 */
package com.jallatro.core;

public abstract class DefMsgResponse {
	public abstract boolean doMessage(GameMsgParser msgParser);
}
