/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenrator.ui;

public class UICommen {
}
