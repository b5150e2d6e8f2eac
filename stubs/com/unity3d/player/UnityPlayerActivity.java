// Stand-in for the Unity engine's player activity (the engine is not rebuilt here): a plain activity that
// shows the game screen's layout, with the ad, promo and rate views the game's Android code drives.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_screen);
    }
}
