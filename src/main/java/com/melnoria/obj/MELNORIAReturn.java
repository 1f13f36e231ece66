package com.melnoria.obj;

import com.google.gson.Gson;

/**
 * The game server's answer: ErrorCode 0 means success, and Content then carries the result as
 * JSON text. An answer without an ErrorCode, or malformed JSON, counts as a failure.
 */
public class MELNORIAReturn {
    public int ErrorCode = -1;
    public String Content = "";

    public static MELNORIAReturn Parse(String json) {
        try {
            return new Gson().fromJson(json, MELNORIAReturn.class);
        } catch (Exception e) {
            return new MELNORIAReturn();
        }
    }
}
