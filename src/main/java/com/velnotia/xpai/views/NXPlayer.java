/*
 * Wraps one MediaPlayer, prepares it on worker threads and registers itself as every player
 * callback. Each state change goes through setState, which broadcasts Event.REQ_VIDEO_PLAY_INFO
 * carrying {state ordinal, value, extra}. The usual order is play (or init and then toPlay), after
 * which onPrepared starts playback and a 300 ms timer reports progress. doPause, doPlayOrPause and
 * seek act while playing, and doRelease or doReleaseSyn ends the session. Many checks compare
 * State ordinals, so the enum order is part of the rules.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;

import java.util.Timer;
import java.util.TimerTask;

public class NXPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Read from callbacks, worker threads and the timer thread; S_EXIT tells late callbacks to
     * release the player.
     */
    public State state = State.S_NONE;
    MediaPlayer mplayer;
    ResourceListener listener;
    static int index = 0;
    /**
     * Position in ms saved by doPause, doStop and doPlayOrPause; doPlayOrPause seeks back to it on
     * resume.
     */
    private int position = 0;

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        NLog.i("NXPlayer onSeekComplete");
        // Every completed seek restarts playback. seek pauses first and doPlayOrPause resumes
        // through seekTo, so playback restarts here.
        mediaPlayer.start();
    }

    public interface ResourceListener {
        Context getContext();

        SurfaceHolder getHolder();

        String getUrl();

        int getStartPos();
    }

    /**
     * Order matters: doPause allows S_START up to S_PAUSE, doStop allows S_PREPARING up to
     * S_PAUSE, and doPlayOrPause treats S_STOP and every later value as finished.
     */
    public enum State {S_NONE, S_PREPARING, S_BUFFER, S_SIZE, S_BUFFER_END, S_DURATION, S_START, S_PLAYING, S_PAUSE, S_STOP, S_COMPLETE, S_ERROR, S_EXIT, S_RESTART}

    /**
     * Static, so it is shared by every NXPlayer; onPrepared or play in one instance cancels any
     * other instance's progress timer.
     */
    static Timer timer;

    public NXPlayer() {

    }

    public void seek(int pos) {
        // Seeks only after preparation has moved past S_PREPARING. The pause is silent, with no
        // S_PAUSE broadcast, because onSeekComplete resumes right away.
        if (mplayer != null && state.ordinal() > State.S_PREPARING.ordinal()) {
            try {
                doPause(false);
                mplayer.seekTo(pos);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Releases on the calling thread, with stop, release and clearing each in its own try block,
     * so a failing stop still leads to release.
     */
    public void doReleaseSyn() {

        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != mplayer) {
            try {
                mplayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mplayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mplayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Assigned directly, not through setState, so no broadcast is sent; onPrepared,
        // onBufferingUpdate, onError and the timer task check for S_EXIT.
        state = State.S_EXIT;
    }

    public void play(ResourceListener l) {
        listener = l;
        if (mplayer != null) {
            // A reused player is reset so that it accepts a new data source. Otherwise a new one
            // is created.
            mplayer.reset();
        } else {
            mplayer = new MediaPlayer();
        }
        // Stops the previous session's progress reports before the new preparation begins.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        toPlay(listener.getUrl(), listener.getHolder());
    }

    /**
     * Builds the player and binds the display on a background thread. If creation or setDisplay
     * throws, the callbacks are never registered.
     */
    public void init(ResourceListener l) {
        listener = l;
        new Thread() {
            @Override
            public void run() {
                try {
                    mplayer = new MediaPlayer();
                    mplayer.setDisplay(listener.getHolder());
                } catch (Exception e) {
                    return;
                }
                mplayer.setOnBufferingUpdateListener(NXPlayer.this);
                mplayer.setOnCompletionListener(NXPlayer.this);
                mplayer.setOnErrorListener(NXPlayer.this);
                mplayer.setOnInfoListener(NXPlayer.this);
                mplayer.setOnPreparedListener(NXPlayer.this);
                mplayer.setOnVideoSizeChangedListener(NXPlayer.this);
                mplayer.setOnSeekCompleteListener(NXPlayer.this);
            }
        }.start();
    }


    /**
     * Prepares synchronously on a worker thread; onPrepared then starts playback. Any failure
     * sends S_ERROR.
     */
    public void toPlay(final String url, final SurfaceHolder holder) {
        new Thread() {
            @Override
            public void run() {
                // A non-null mplayer is needed here, and play guarantees one.
                setState(NXPlayer.State.S_PREPARING);
                Uri uri = Uri.parse(url);
                try {
                    mplayer.setOnBufferingUpdateListener(NXPlayer.this);
                    mplayer.setOnCompletionListener(NXPlayer.this);
                    mplayer.setOnErrorListener(NXPlayer.this);
                    mplayer.setOnInfoListener(NXPlayer.this);
                    mplayer.setOnPreparedListener(NXPlayer.this);
                    mplayer.setOnVideoSizeChangedListener(NXPlayer.this);
                    mplayer.setOnSeekCompleteListener(NXPlayer.this);

                    mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mplayer.setDataSource(listener.getContext(), uri);
                    mplayer.setDisplay(holder);
                    // prepare blocks until the source is ready, which is why this runs off the
                    // caller's thread; the registered onPrepared then follows.
                    mplayer.prepare();
                } catch (Exception e) {
                    setState(NXPlayer.State.S_ERROR);
                    return;
                }
            }
        }.start();
    }

    /**
     * Rebuild path used by doRelease(true) after mplayer has been released and cleared.
     * MediaPlayer.create returns an already prepared player, or null when it fails.
     */
    private void toPlay() {
        new Thread() {
            @Override
            public void run() {
                setState(NXPlayer.State.S_PREPARING);
                Uri uri = Uri.parse(listener.getUrl());
                NLog.i(uri.toString());
                try {
                    mplayer = MediaPlayer.create(listener.getContext(), uri, listener.getHolder());
                } catch (Exception e) {
                    setState(NXPlayer.State.S_ERROR);
                    return;
                }
                if (mplayer != null) {
                    mplayer.setOnBufferingUpdateListener(NXPlayer.this);
                    mplayer.setOnCompletionListener(NXPlayer.this);
                    mplayer.setOnErrorListener(NXPlayer.this);
                    mplayer.setOnInfoListener(NXPlayer.this);
                    mplayer.setOnPreparedListener(NXPlayer.this);
                    mplayer.setOnVideoSizeChangedListener(NXPlayer.this);
                    mplayer.setOnSeekCompleteListener(NXPlayer.this);
                    // A positive start position starts playback through seekTo, because
                    // onSeekComplete calls start.
                    if (listener.getStartPos() > 0) {
                        mplayer.seekTo(listener.getStartPos());
                    }
                } else {
                    setState(NXPlayer.State.S_ERROR);
                }
            }
        }.start();

    }

    /**
     * Runs on the timer every 300 ms and reports S_PLAYING with the current position in ms. It
     * skips while stopped or not playing. If the player throws, the shared timer is cancelled and
     * cleared so polling stops.
     */
    private void doProgress() {
        try {
            if (mplayer != null && state != State.S_STOP && mplayer.isPlaying()) {
                setState(State.S_PLAYING, mplayer.getCurrentPosition());
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (null != timer) {
                timer.cancel();
            }
            timer = null;
        }
    }

    public void shutStop() {
        // Only broadcasts S_COMPLETE and leaves the player untouched.
        setState(State.S_COMPLETE);
    }

    public void setState(State state) {
        setState(state, 0, 0);
    }

    public void setState(State state, int value) {
        setState(state, value, 0);
    }

    /**
     * The single broadcast point; for example, setState(S_DURATION, 120000) sends {5, 120000, 0},
     * because S_DURATION has ordinal 5.
     */
    public void setState(State state, int value, int extra) {
        this.state = state;
        int[] d = new int[]{state.ordinal(), value, extra};
        MessageCenter.sendMessage(Event.REQ_VIDEO_PLAY_INFO, d);
    }

    public void doPause() {
        doPause(true);
    }

    public void doPause(boolean notifyState) {
        NLog.i("doPause");
        // Acts only in S_START, S_PLAYING or S_PAUSE, and only if the player is actually playing.
        if (state.ordinal() >= State.S_START.ordinal() && state.ordinal() < State.S_STOP.ordinal()) {
            if (mplayer.isPlaying()) {
                position = mplayer.getCurrentPosition();
                mplayer.pause();
                if (notifyState) {
                    setState(State.S_PAUSE);
                }
            }
        }
    }

    public void doStop() {
        NLog.i("doPause");
        // Acts from S_PREPARING up to S_PAUSE, and only while playing.
        if (state.ordinal() >= State.S_PREPARING.ordinal() && state.ordinal() < State.S_STOP.ordinal()) {
            if (mplayer.isPlaying()) {
                position = mplayer.getCurrentPosition();
                mplayer.stop();
                setState(State.S_STOP);
            }
        }
    }

    public void setListener(ResourceListener listener) {
        this.listener = listener;
    }

    public void doPlayOrPause() {
        // onError clears mplayer, so the S_ERROR test keeps the reload path below reachable after
        // an error.
        if (mplayer != null || state == State.S_ERROR) {
            // Toggles in S_BUFFER through S_PAUSE. After a resume the state is S_RESTART, which
            // sorts after S_STOP, so a quick second call reloads the media. The toggle returns
            // once the timer reports S_PLAYING or onInfo reports S_START.
            if (state.ordinal() >= State.S_BUFFER.ordinal() && state.ordinal() < State.S_STOP.ordinal()) {
                NLog.i("NXPlayer.doPlayOrPause done");
                if (mplayer.isPlaying()) {
                    setState(State.S_PAUSE);
                    position = mplayer.getCurrentPosition();
                    mplayer.pause();
                } else {
                    mplayer.setDisplay(listener.getHolder());
                    setState(State.S_RESTART);
                    // A saved position above 1 ms resumes through seekTo, and onSeekComplete
                    // starts playback; otherwise playback starts from the current point.
                    if (position > 1) {
                        mplayer.seekTo(position);
                    } else {
                        mplayer.start();
                    }
                }
            } else if (state.ordinal() >= State.S_STOP.ordinal()) {
                NLog.i("NXPlayer.doPlayOrPause play again");
                // S_STOP, S_COMPLETE, S_ERROR, S_EXIT or S_RESTART: releases the player and builds
                // a fresh one from the listener's url.
                doRelease(true);
            }
        }
    }

    public boolean isPlaying() {
        return mplayer != null && mplayer.isPlaying();
    }

    public void doRelease() {
        // The pause broadcasts S_PAUSE if the player was playing, and then the player is released
        // without replay.
        doPause();
        doRelease(false);
    }

    public void doRelease(final boolean again) {
        if (null != timer) {
            timer.cancel();
        }
        timer = null;

        // Release happens on a worker thread, while S_STOP below is broadcast at once on the
        // caller's thread, before release finishes.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (mplayer != null) {
                        mplayer.release();
                        mplayer = null;
                    }
                } catch (Exception e) {
                }

                if (again) {
                    toPlay();
                }
            }
        }.start();
        setState(State.S_STOP);

    }


    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Width goes out as the value and height as the extra.
        setState(State.S_SIZE, width, height);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // S_EXIT means the session ended while preparing, so the player is released instead of
        // started.
        if (state == State.S_EXIT) {
            doReleaseSyn();
            return;
        }
        // A stop during preparation leaves the prepared player idle.
        if (state != State.S_STOP) {
            setState(State.S_DURATION, mediaPlayer.getDuration());
            mediaPlayer.start();
            NLog.i("NXPlayer onPrepared");
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Starts at once and repeats every 300 ms. The task cancels itself when the state
            // becomes S_EXIT.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (state == State.S_EXIT) {
                        cancel();
                        return;
                    }
                    doProgress();
                }
            }, 0, 300);
        }
    }

    /**
     * Null before init or play completes and after release or an error.
     */
    public MediaPlayer getMplayer() {
        return mplayer;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        NLog.i("NXPlayer onBufferingUpdate %d", percent);
        // Apart from logging, the only action is releasing a player whose session has exited.
        if (state == State.S_EXIT) {
            doReleaseSyn();
            return;
        }
        if (state == State.S_BUFFER) {
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        NLog.i("NXPlayer onCompletion ");
        setState(State.S_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        NLog.i("NXPlayer onError ");
        if (state == State.S_EXIT) {
            doReleaseSyn();
        }
        setState(State.S_ERROR);
        // The player is released here and the field is cleared so later calls do not reach it.
        mediaPlayer.release();
        if (mplayer == mediaPlayer) {
            mplayer = null;
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        NLog.i("NXPlayer onInfo %d %d", what, extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Keeps a user pause from being overwritten when rendering or buffering resumes.
                if (State.S_PAUSE != state) {
                    setState(State.S_START);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                setState(State.S_BUFFER, 0);
                break;
            // Info code 801 shows a toast message and leaves the state unchanged.
            case 801:
                MessageCenter.sendMessage(Event.SYS_TOAST, "该视频不支持快进");
                break;
        }
        // Returning false marks the info as not handled.
        return false;
    }
}
