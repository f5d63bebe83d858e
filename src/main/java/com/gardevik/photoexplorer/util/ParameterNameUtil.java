/*
 * Holds one shared string constant, MODIFYSTATE, whose value equals its name.
 */
package com.gardevik.photoexplorer.util;

public interface ParameterNameUtil {
    String MODIFYSTATE = "MODIFYSTATE";

}
