/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.tencent.tmgp.underworld;

public final class Manifest
{
	// Permission
    public static final class permission 
    {
        public static final String C2D_MESSAGE = "com.tencent.tmgp.underworld.permission.C2D_MESSAGE";
    }
}
