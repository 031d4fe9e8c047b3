/*
 * Holds one compile-time int constant, which javac copies into each class that references it.
 */
package com.scwang.smart.refresh.layout.kernel;

public final class R$id {
    public static final int idResource   = 0x7f0805fc;
}
