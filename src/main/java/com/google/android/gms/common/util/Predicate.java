/*
 * A yes-or-no check on one value of type T, through apply.
 */
package com.google.android.gms.common.util;

public interface Predicate<T>
{

    public abstract boolean apply(T value);
}
