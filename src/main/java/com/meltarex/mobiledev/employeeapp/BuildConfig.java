package com.meltarex.mobiledev.employeeapp;

public final class BuildConfig {
    public static final String APPLICATION_ID = "es.icando.employeeapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "cando";
    public static final String VERSION_NAME = "1.7.1";
    public static final boolean DEBUG = false;
    public static final String cando = "cando";
    public static final int VERSION_CODE = 45;
    public static final String clbs = "clbs";
    public static final String dbs = "dbs";
    public static final String zqs = "zqs";
}
