/* Stand-in for the Xiaomi game platform's kind of game. */
package com.xiaomi.gamecenter.sdk.entry;

public enum MiAppType {
    online
}
