package com.aldatia.toollist_three.tool;

/**
 * Stand-in for the tool list's VIP listener type (part of a sign-in service, not rebuilt here).
 */
public interface OnToollistVIPListener {
    void onEvent(int code, String s);
}
