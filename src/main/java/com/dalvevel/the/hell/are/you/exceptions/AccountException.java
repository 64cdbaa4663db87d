/*
 * An unchecked SdkException subtype with no fields of its own, so callers can catch it separately
 * from the others.
 */
package com.dalvevel.the.hell.are.you.exceptions;

public class AccountException extends SdkException {
}
