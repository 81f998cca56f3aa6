/* The states of the SDK that JoyStatus holds. */
package com.melsalia.mixsdk.constants;

public enum JoyStatusLogin {
    Initialized
}
