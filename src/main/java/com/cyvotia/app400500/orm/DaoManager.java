/*
 * Declares a final class with no fields or methods.
 */
package com.cyvotia.app400500.orm;

public final class DaoManager {
}
