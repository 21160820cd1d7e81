/*
 * Adapts IComposer onto one VideoComposer per instance, forwarding each call and returning its
 * boolean. Through this one instance, callers hand over a Composition as the data source and can
 * attach an IProcessor. They also open it on a FrameLayout with a callback and drive loading, the
 * worker, playback, seeking and building to an output path.
 */
package com.miberen.engine;

import android.content.Context;
import android.widget.FrameLayout;

import com.miberen.composer.VideoComposer;
import com.miberen.data.Composition;
import com.miberen.export.IComposer;
import com.miberen.export.IComposerCallback;
import com.miberen.export.IProcessor;

public final class ComposerImpl implements IComposer {

    private VideoComposer composer;

    /**
     * Creates the composer eagerly from the Context, so no method here checks for null.
     */
    public ComposerImpl(Context context) {
        composer = null;
        composer = new VideoComposer(context);
    }

    @Override
    public final boolean setDataSource(Composition composition) {
        return composer.setSource(composition);
    }

    @Override
    public final boolean setProcessor(IProcessor processor) {
        return composer.setProcessor(processor);
    }

    /**
     * Forwarded as setAudioEnabled without checking whether the source has an audio track.
     */
    @Override
    public final boolean setEnableAudio(boolean enable) {
        return composer.setAudioEnabled(enable);
    }

    @Override
    public final boolean open(FrameLayout frameLayout, IComposerCallback callback) {
        return composer.open(frameLayout, callback, this);
    }

    @Override
    public final boolean close() {
        return composer.close();
    }

    @Override
    public final boolean loadSource() {
        return composer.loadSource();
    }

    @Override
    public final boolean unloadSource() {
        return composer.unloadSource();
    }

    @Override
    public final boolean updateSource() {
        return composer.updateSource();
    }

    @Override
    public final boolean startWorker() {
        return composer.startWorker();
    }

    @Override
    public final boolean stopWorker() {
        return composer.stopWorker();
    }

    @Override
    public final boolean play() {
        return composer.play();
    }

    @Override
    public final boolean pause() {
        return composer.pause();
    }

    /**
     * The float time is forwarded unchanged, with no clamping at this level.
     */
    @Override
    public final boolean seek(float time) {
        return composer.seek(time);
    }

    @Override
    public final boolean build(String path) {
        return composer.build(path);
    }

}
