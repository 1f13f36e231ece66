package com.aldatia.authclient_three;

/**
 * Stand-in for the platform SDK's callback codes (a sign-in and billing service, not rebuilt
 * here): the status that the service listener receives.
 */
public enum NPCallBackKeys {
    NPSignInSuccess(1),
    InformalLoginSuccess(2),
    BindindSuccess(3),
    AccountTransferSuccess(4),
    SwitchAccountSuccess(5),
    GooglePlaySignInSuccess(6);

    private final int code;

    NPCallBackKeys(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static NPCallBackKeys valueOf(int code) {
        for (NPCallBackKeys key : values())
            if (key.code == code)
                return key;
        return null;
    }
}
