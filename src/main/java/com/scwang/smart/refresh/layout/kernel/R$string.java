/*
 * Holds one compile-time int constant, which javac copies into each class that references it.
 */
package com.scwang.smart.refresh.layout.kernel;

public final class R$string {
    public static final int stringResource = 0x7f1001f4;
}
