package com.cyrinix.g1.channel;

/**
 * A result for the native side: new Result() is a success that the caller fills, new
 * Result(message) a failure that carries its message under "error".
 */
public class Result extends AsObject {

	public Result() {
	}

	public Result(String message) {
		put("error", message);
	}
}
