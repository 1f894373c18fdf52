/*
 * Holds permission name strings as constants in a nested permission class, for code that declares
 * or checks these permissions.
 */
package com.jh.c6.activity;

public final class Manifest {
    public static final class permission {
        public static final String READ_REGION="com.jh.c6.contentproviderforcontacts.READ_REGION";
        public static final String WRITE_WRITEION="com.jh.c6.contentproviderforcontacts.WRITE_WRITEION";
        public static final String activity="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.jh.c6.activity";
    }
}
