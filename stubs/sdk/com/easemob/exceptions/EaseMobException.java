/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): the SDK's checked
 * exception, thrown here when a call needs a logged-in account and there is none.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
