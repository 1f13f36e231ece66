package com.aldatia.niceplaytoollist;

/**
 * Stand-in for the tool list's bundle keys (part of a sign-in service, not rebuilt here).
 */
public enum AldaTiaToolKeys {
    Account,
    Password
}
