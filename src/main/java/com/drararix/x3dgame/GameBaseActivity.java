package com.drararix.x3dgame;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The game's base Activity: its content is the engine's view.
 */
public class GameBaseActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    /**
     * Asks the runtime permissions the game needs; the launcher activity overrides it.
     */
    public void addPermisson() {
    }
}
