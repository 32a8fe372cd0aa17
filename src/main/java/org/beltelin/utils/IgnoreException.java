/*
 * Checked exception with no fields or constructors of its own.
 */
package org.beltelin.utils;

public class IgnoreException extends Exception {

    private static final long serialVersionUID = 314982916169045136L;
}
