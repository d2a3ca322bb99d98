/*
 * Two argument checks. checkNotNull returns its argument or throws IllegalArgumentException naming
 * it. checkArgument throws AssertionError, an Error that catch (Exception) blocks do not catch.
 */
package com.baidu.http.client;

class Preconditions {
	public static Object checkNotNull(Object object, String message){
		if (object == null) {
			throw new IllegalArgumentException(message + " should not be null!");
		}
		return object;
	}

	public static void checkArgument(boolean flag, String message) {
		if (!flag) {
			throw new AssertionError(message);
		}
	}
}
