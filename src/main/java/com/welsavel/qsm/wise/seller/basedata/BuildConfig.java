package com.welsavel.qsm.wise.seller.basedata;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welsavel.qsm.wise.seller.basedata";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhsmfree";
  public static final int VERSION_CODE = 490;
  public static final String VERSION_NAME = "9.9.0";
  // Fields from product flavor: zhsmfree
  public static final int PRODUCT_TYPE = 2;
}
