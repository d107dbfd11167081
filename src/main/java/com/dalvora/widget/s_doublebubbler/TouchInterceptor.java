/*
 * Receives DoubleBubblerBar's drag state on each move while it is installed.
 */
package com.dalvora.widget.s_doublebubbler;

public class TouchInterceptor {

    public boolean intercept(int which) {
        // 未实现
        throw null;
    }
}
