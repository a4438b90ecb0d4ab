package com.prinero.staff;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name begins with the APPLICATION_ID value, com.prinero.staff.
         */
        public static final String JPUSH_MESSAGE = "com.prinero.staff.permission.JPUSH_MESSAGE";
    }
}
