// Stand-in for Unity's UnityPlayerActivity (the activity hosting the Unity player); here a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
