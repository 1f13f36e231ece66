/*
 * Holds a single permission name string as a compile-time constant scoped under this package's
 * name.
 */
package com.a2.one.iq2;

public final class Manifest
{
    public static final class permission
    {

        public static final String C2D_MESSAGE = "com.a2.one.iq2.permission.C2D_MESSAGE";
    }
}
