/*
 * Exposes one permission name string as a constant for code in this package.
 */
package com.valtavo.fhsj.vivo;

public final class Manifest {
    public static final class permission
    {
        public static final String TT_PANGOLIN="com.valtavo.gjqwl.vivo.openadsdk.permission.TT_PANGOLIN";
    }
}
