package com.widespace.exception;

/**
 * Stand-in for the Widespace SDK's error kinds, which its error listener receives.
 */
public enum ExceptionTypes {
}
