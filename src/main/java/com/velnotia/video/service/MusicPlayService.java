/*
 * Plays one local audio file at a time, in a loop. Each start command first releases any player,
 * then builds, prepares and starts a new one if the intent carries "url". That player lives until
 * the next command or until the service is destroyed.
 */
package com.velnotia.video.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * 类描述： 试听所选的背景音乐；startService 带 "url"（本地路径）循环播放，stopService 停止。
 * Each new start replaces the music that is playing.
 */
public class MusicPlayService extends Service {

    private MediaPlayer mPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        // Because the old player is released first, a start without "url" just stops the preview.
        release();
        if (url != null) {
            try {
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(url);
                mPlayer.setLooping(true);
                // prepare() is synchronous, so a bad file lands in the catch, which drops the
                // half-built player.
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                Log.e("MIBEREN", "cannot play music " + url);
                release();
            }
        }
        return START_NOT_STICKY;
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
