/*
 * Holds one role's server, name and level, filled by Gson from JSON; absent fields keep these
 * defaults, and unparsable text gives an all-default object.
 */
package com.melnoria.obj;

import com.google.gson.Gson;

public class MELNORIAGameData {
    public String ServerId = "";
    public String ServerName = "";
    public String RoleName = "";
    public int Level = 0;

    public static MELNORIAGameData Parse(String json) {
        try {
            return new Gson().fromJson(json, MELNORIAGameData.class);
        } catch (Exception e) {
            return new MELNORIAGameData();
        }
    }
}
