package com.cyrerio.wx;

/**
 * Permission name strings for the com.cyrerio.wx package, read as
 * Manifest.permission.C2D_MESSAGE.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cyrerio.wx.permission.C2D_MESSAGE";
    }
}
