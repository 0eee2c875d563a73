/*
 * States of an ad load; AdManager reports FAILED when a banner fails to load.
 */
package com.obmelio.recipeappsframe.admob.data

enum class AdStatus { LOADING, LOADED, FAILED }
