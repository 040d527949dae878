/*
 * Unchecked exception that only carries a message; callers need not declare it.
 */
package com.solvotra.robotframe.exception;

public class TypeOutOfRangeException extends RuntimeException {
    public TypeOutOfRangeException(String message) {
        super(message);
    }
}
