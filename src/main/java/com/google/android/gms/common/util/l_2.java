package com.google.android.gms.common.util;

public interface l_2<T>
{

    public abstract boolean a(T value);
}
