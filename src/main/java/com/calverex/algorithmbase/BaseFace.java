/*
 * Wraps one face feature byte array; the no-argument constructor leaves it null.
 */
package com.calverex.algorithmbase;

public class BaseFace {
    public byte[] feature;

    public BaseFace(byte[] feature) {
        this.feature = feature;
    }

    public BaseFace() {
    }
}
