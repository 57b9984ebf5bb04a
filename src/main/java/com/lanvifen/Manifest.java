/*
 * Declares one custom permission name as a constant in this package's Manifest.permission.
 */
package com.lanvifen;

public final class Manifest {
    public static final class permission
    {
        public static final String TT_PANGOLIN="com.lanvifen.openadsdk.permission.TT_PANGOLIN";
    }
}
