package com.aldatia.authclient_three;

/**
 * Stand-in for the platform SDK's bundle keys (a sign-in and billing service, not rebuilt here).
 */
public enum NPPlayGameKeys {
    NPGameUid,
    TOKEN,
    IsGooglePlayBinding,
    ICONIMAGEURL,
    DISPLAYNAME
}
