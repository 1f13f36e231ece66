/*
 * Holds process-wide mutable static values (role and server IDs, a language string, two integers
 * and a VIP listener) as shared global state.
 */
package com.aldatia.auth.util;

import com.aldatia.toollist_three.tool.OnToollistVIPListener;

public class NPGameInfo {
    public static String roleid = "";
    public static String serverid = "";
    public static int startY = 0;
    public static String slanguage = "";
    public static int Country=0;
    public static OnToollistVIPListener toollistVIPListener=null;
}
