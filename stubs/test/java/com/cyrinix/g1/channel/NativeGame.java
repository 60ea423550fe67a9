/*
 * Stand-in for the game's native code: a Robolectric shadow of QiHoo360Util that receives the
 * calls into native code, records each (which one, and its string) and prints it.
 */
package com.cyrinix.g1.channel;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QiHoo360Util.class)
public class NativeGame {
	/** Each call that reached the native side, as "name string". */
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void showLoginFinishedJNI(String datastring) {
		record("showLoginFinishedJNI " + datastring);
	}

	@Implementation
	protected static void switchUserJNI(String datastring) {
		record("switchUserJNI " + datastring);
	}

	private static void record(String call) {
		System.out.println("native: " + call);
		calls.add(call);
	}
}
