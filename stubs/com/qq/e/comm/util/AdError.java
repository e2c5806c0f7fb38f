// Stand-in for the unified banner SDK's error.
package com.qq.e.comm.util;

public class AdError {
    /**
     * Drops both arguments; the SDK's error keeps them for its getters.
     */
    public AdError(int errorCode, String errorMsg) {
    }
}
