package com.obmelio.recipeappsframe;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.obmelio.cakerecipes";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "cakeRecipes";

  public static final int VERSION_CODE = 14;

  public static final String VERSION_NAME = "2.4";
}
