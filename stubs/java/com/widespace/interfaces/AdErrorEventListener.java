package com.widespace.interfaces;

import com.widespace.exception.ExceptionTypes;

/**
 * Stand-in for the Widespace SDK's error event of an AdSpace. Under this stand-in a test makes this
 * call as the SDK would.
 */
public interface AdErrorEventListener {
	void onFailedWithError(Object sender, ExceptionTypes type, String message, Exception exception);
}
