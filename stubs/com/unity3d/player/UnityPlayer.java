// Stand-in for Unity's UnityPlayer: UnitySendMessage prints each message the game would receive.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
    }
}
