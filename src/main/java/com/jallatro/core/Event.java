/*
 * Callback that receives a Message; a FloatView click passes null.
 */
package com.jallatro.core;

import android.os.Message;

public interface Event
{
	void doMessage(Message msg);
}
