/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). UnitySendMessage
 * prints each message that would reach a GameObject and keeps it, so a run shows what the game
 * heard.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, in order, as {gameObject, method, value}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String value) {
        messages.add(new String[] { gameObject, method, value });
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + value);
    }
}
