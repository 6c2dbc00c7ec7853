/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.obbedor.wise.seller.free;

public final class Manifest {
    public final static class permission {

        public static final String MIPUSH_RECEIVE = "com.obbedor.wise.seller.free.permission.MIPUSH_RECEIVE";
    }
}
