/*
 * Unchecked base type for AccountException, ConnectionException, ContactException and
 * ServiceUnavailableException; it adds nothing to RuntimeException.
 */
package com.dalvevel.the.hell.are.you.exceptions;

public class SdkException extends RuntimeException {
}
