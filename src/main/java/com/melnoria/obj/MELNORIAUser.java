package com.melnoria.obj;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MELNORIAUser {
    public String UserId = "";
    /**
     * The user's roles, one per server; empty for a user who has none yet.
     */
    public List<MELNORIAGameData> GameData = new ArrayList<>();

    public static MELNORIAUser Parse(String json) {
        try {
            return new Gson().fromJson(json, MELNORIAUser.class);
        } catch (Exception e) {
            return new MELNORIAUser();
        }
    }
}
