/*
 * Creates the Manager around an FtPay payment adapter, registers it with Helper and starts MIDI
 * playback, then passes resume, pause and activity results on to the Manager.
 */
package com.soldator.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydatro.adapter.FtPay;
import com.cydatro.adapter.Manager;
import com.cydatro.tool.Helper;
import com.soldator.SGMusic.MidiMusicPlayer;

public class AppActivity extends Activity {
    private Manager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new Manager(this, new FtPay(this));
        // Registered before anything else runs, so that calls made through Helper reach this
        // Manager.
        Helper.setInstance(manager);
        MidiMusicPlayer.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the Manager only through this forwarding.
        manager.onActivityResult(requestCode, resultCode, data);
    }
}
