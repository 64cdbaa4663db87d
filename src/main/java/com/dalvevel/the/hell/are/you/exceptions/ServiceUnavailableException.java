/*
 * An unchecked SdkException subtype that adds nothing, so callers can catch it by type.
 */
package com.dalvevel.the.hell.are.you.exceptions;

public class ServiceUnavailableException extends SdkException {
}
