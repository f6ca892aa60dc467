/*
 * A single-method callback that hands one untyped Object to whatever implements it.
 */
package com.alderia.zyjlib;

/**
 * 通用回调
 */
public interface Callback {

    void run(Object o);
}
