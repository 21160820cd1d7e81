/*
 * Draws an external texture into an offscreen canvas, optionally passes it through a processor,
 * and shows the result in a TextureView preview. While recording, it also draws the result into an
 * encoder's input surface. open builds the preview SurfaceTexture and view. startPreview starts a
 * ComposerWorker with an interval of 1/frameRate; its onStart creates the GL context, preview
 * surface and renderers, and onTick then draws one frame per tick. Recording starts and stops
 * through posted messages 1 and 2, and recordState moves through its phases over later ticks until
 * the encoder finishes. Tear-down is stopPreview and then close.
 */
package com.miberen.composer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miberen.MIBEREN;
import com.miberen.composer.media.MediaInfo;
import com.miberen.composer.media.VideoRecorder;
import com.miberen.audio.timer.ComposerWorker;
import com.miberen.audio.timer.Worker;
import com.miberen.composer.render.ExternalTextureRenderer;
import com.miberen.export.IProcessor;
import com.miberen.export.IRecorder;
import com.miberen.export.IRecorderCallback;
import com.miberen.ntive.NXSDKGLContext;
import com.miberen.ntive.NXSDKGLSurface;
import com.miberen.nx2d.engine.util.NX2DCanvas;
import com.miberen.nx2d.engine.util.NX2DTextureDrawer;

/**
 * Drives a GL preview of an external texture and optionally records it. Public setters run on the
 * caller's thread; all GL work runs on the worker thread through onTick and onMessage, and
 * setters that change GL state only post a message code.
 */
public final class PreviewRecorder implements TextureView.SurfaceTextureListener, Worker {

    // states
    private Context context = null;

    /**
     * Every callback passes recorderCallbackTarget as its first argument, so listeners get the
     * IRecorder given to open, not this object.
     */
    private IRecorderCallback callback = null;
    private IRecorder recorderCallbackTarget = null;

    /**
     * Video and audio settings used for renderer size, worker interval and encoder setup. Setters
     * write them on the caller's thread; the worker reads them in onStart, onTick and onMessage.
     */
    private MediaInfo settings = new MediaInfo();
    private TextureView textureView = null;

    /**
     * Backs the TextureView; setupPreview wraps it in a Surface for the GL preview surface, and
     * its buffer size follows previewWidth and previewHeight.
     */
    private SurfaceTexture inputTexture = null;
    private int previewWidth = 640, previewHeight = 480;

    private SurfaceTexture externalTexture = null;

    /**
     * Hold the width and height passed to setInputTexture. They go to the transform renderer next
     * to the output video size.
     */
    private int cropX = 0, cropY = 0;
    private float rotation = 0;
    private boolean recordAudio = true, mirror = false;

    private IProcessor processor = null;
    /**
     * Canvas at video size. Its texture is what the processor is started with and what the
     * presenters draw when there is no processor.
     */
    private NX2DCanvas offscreenRenderer = null;
    private ExternalTextureRenderer transformRenderer = null;

    /**
     * Non-null means the preview is running; most setters test it to refuse changes that only
     * onStart would pick up.
     */
    private ComposerWorker worker = null;

    private Surface surface = null;
    private NXSDKGLContext glContext = null;
    private NXSDKGLSurface previewSurface = null;

    private NX2DTextureDrawer presenter = null;

    private String recordingPath = null;

    private VideoRecorder recorder = null;
    private NX2DTextureDrawer recordPresenter = null;
    private NXSDKGLSurface recordSurface = null;

    /**
     * Time handed to the processor. It is reset to 0 when recording starts and again when it
     * finishes.
     */
    private float elapsedTime = 0;
    /**
     * Recording phase: 0 idle, 1 encoding frames, 2 stop requested, 3 waiting for the encoder to
     * drain. Only onTick moves it from 2 to 3 and from 3 back to 0.
     */
    private int recordState = 0;

    public PreviewRecorder(Context context) {

        this.context = context;
    }

    /**
     * Runs on whichever thread calls it: the caller's thread for the public methods, the worker
     * thread for onMessage failures.
     */
    private void reportError(String error) {

        if (this.callback != null) {

            this.callback.onRecorderError(this.recorderCallbackTarget, error);
        }

        Log.e("MIBEREN", error);
    }

    /**
     * Called before each draw target in a frame because the offscreen canvas, the preview and the
     * encoder surface each have their own size. It clears to opaque green. For colour it blends
     * with source alpha, while destination alpha is kept as source plus destination times (1 minus
     * source alpha).
     */
    private static void resetGlState(int width, int height) {

        GLES20.glViewport(0, 0, width, height);

        GLES20.glClearColor(0, 1, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(
                GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Runs on the worker thread from onStart and for message 3. The old preview is released first
     * so that a resize does not keep the earlier Surface and GL surface. The new surface is made
     * the context's surface before the presenter is opened at preview size.
     */
    private void setupPreview() {

        this.releasePreview();

        this.surface = new Surface(this.inputTexture);

        this.previewSurface = new NXSDKGLSurface();
        this.previewSurface.create(this.surface, this.glContext.getConfig());

        this.glContext.setSurface(this.previewSurface.getSurface());

        this.presenter = new NX2DTextureDrawer();
        this.presenter.open(this.previewWidth, this.previewHeight, true);

        if (this.callback != null) {

            this.callback.onPreviewSizeChange(
                    this.recorderCallbackTarget,
                    this.previewWidth,
                    this.previewHeight
            );
        }
    }

    /**
     * Recreates both renderers at the current video size. The offscreen texture therefore changes,
     * which is why message 4 restarts the processor afterwards.
     */
    private void setupRenderers() {

        this.releaseRenderers();

        this.offscreenRenderer = new NX2DCanvas(
                this.settings.video.width,
                this.settings.video.height);
        this.offscreenRenderer.create();

        this.transformRenderer = new ExternalTextureRenderer();
        this.transformRenderer.initialize(
                this.externalTexture,
                this.settings.video.width,
                this.settings.video.height,
                this.cropX, this.cropY,
                0, 0, 1, 1,
                this.rotation
        );

        if (this.callback != null) {

            this.callback.onVideoSizeChanged(
                    this.recorderCallbackTarget,
                    this.settings.video.width,
                    this.settings.video.height
            );
        }
    }

    private void releaseRenderers() {

        if (this.offscreenRenderer != null) {

            this.offscreenRenderer.destroy();
            this.offscreenRenderer = null;
        }

        if (this.transformRenderer != null) {

            this.transformRenderer.release();
            this.transformRenderer = null;
        }
    }

    /**
     * Closes the presenter before destroying the surfaces it drew into.
     */
    private void releasePreview() {

        if (this.presenter != null) {

            this.presenter.close();
            this.presenter = null;
        }

        if (this.surface != null) {

            this.surface.release();
            this.surface = null;
        }

        if (this.previewSurface != null) {

            this.previewSurface.destroy();
            this.previewSurface = null;
        }
    }

    /**
     * One frame: draw the external texture into the offscreen canvas, let the processor replace
     * the texture id, present at preview size and swap. While recording, the same texture is then
     * drawn into the encoder surface and swapped a second time.
     */
    @Override
    public final void onTick(float deltaTime) {

        this.glContext.makeCurrent();

        // Drawing between begin and end goes into the offscreen canvas, which is why the viewport
        // uses the video size here.
        this.offscreenRenderer.begin();

        PreviewRecorder.resetGlState(
                this.settings.video.width,
                this.settings.video.height
        );

        if (this.transformRenderer != null) {

            this.transformRenderer.draw(
                    this.mirror,
                    false
            );
        }

        this.offscreenRenderer.end();

        int textureId = this.offscreenRenderer.texture();

        if (this.processor != null) {

            // The processor's return value replaces the texture id, so whatever it returns is what
            // both the preview and the recording show.
            textureId = this.processor.onProcess(
                    -1,
                    this.elapsedTime,
                    deltaTime
            );
        }

        // Advanced after the processor call, so the processor sees the time before this frame; the
        // first tick after a reset passes 0.
        this.elapsedTime += deltaTime;

        // Switches back to the preview surface because the previous tick may have left the encoder
        // surface current.
        this.glContext.setSurface(this.previewSurface.getSurface());

        PreviewRecorder.resetGlState(
                this.previewWidth,
                this.previewHeight
        );

        this.presenter.draw(textureId);

        this.glContext.swapBuffers();

        if (this.recordingPath != null) {

            if (this.recordState == 1) {

                // Draws the same texture at video size into the encoder's input surface; the swap
                // below hands that frame to the encoder.
                this.glContext.setSurface(this.recordSurface.getSurface());

                PreviewRecorder.resetGlState(
                        this.settings.video.width,
                        this.settings.video.height
                );

                this.recordPresenter.draw(textureId);

                this.glContext.swapBuffers();

                // Called once per frame that reaches the encoder, right after it is submitted.
                this.recorder.writeAvFrames();

                if (this.callback != null) {

                    this.callback.onRecordingFrame(
                            this.recorderCallbackTarget,
                            this.recorder.getElapsedSeconds()
                    );
                }
            }

            // Stop is split over two ticks. End of stream is signalled once here, and state 3 then
            // keeps polling finish on later frames while the encoder drains.
            if (this.recordState == 2) {

                this.recorder.signalEndOfStream();
                this.recordState = 3;
            }

            // Until finish, progress callbacks keep coming but no new frames are drawn into
            // the encoder.
            if (this.recordState == 3) {

                if (!this.recorder.finish()) {

                    if (this.callback != null) {

                        this.callback.onRecordingFrame(
                                this.recorderCallbackTarget,
                                this.recorder.getElapsedSeconds()
                        );
                    }
                } else {

                    Log.i("MIBEREN", "recording finish !!!");

                    // Destroys the GL surface before closing the presenter and stopping the
                    // recorder, then resets the phase and the time for the next recording.
                    if (this.recordSurface != null) {

                        this.recordSurface.destroy();
                        this.recordSurface = null;
                    }

                    if (this.recordPresenter != null) {

                        this.recordPresenter.close();
                        this.recordPresenter = null;
                    }

                    if (this.recorder != null) {

                        this.recorder.stopRecording();
                        this.recorder = null;
                    }

                    this.recordState = 0;
                    this.elapsedTime = 0;

                    if (this.callback != null) {

                        this.callback.onRecordingFinish(
                                this.recorderCallbackTarget,
                                this.recordingPath
                        );
                    }

                    // Cleared last, after onRecordingFinish has received it. Until this point,
                    // startRecording and stopPreview still see a recording and refuse.
                    this.recordingPath = null;
                }
            }
        }
    }

    /**
     * Handles the codes posted by the public methods and by the surface listener; any other code
     * is ignored.
     */
    @Override
    public final void onMessage(int code, Object data) {

        switch (code) {

            // preview surface changed
            case 3:

                this.setupPreview();
                break;

            // video size changed
            case 4:

                // The processor was started with the old offscreen texture, so it is stopped,
                // closed, reopened and started with the new texture and size.
                this.setupRenderers();

                if (this.processor != null) {

                    this.processor.onStop();
                    this.processor.onClose();

                    this.processor.onOpen();
                    this.processor.onStart(
                            this.offscreenRenderer.texture(),
                            this.settings.video.width,
                            this.settings.video.height
                    );
                }
                break;

            // rotation changed
            case 5:

                // Only the geometry is rebuilt; the renderer and its texture stay in place.
                if (this.transformRenderer != null) {

                    this.transformRenderer.setupGeometry(
                            this.settings.video.width,
                            this.settings.video.height,
                            this.cropX, this.cropY,
                            this.rotation
                    );
                }
                break;

            // start recording
            case 1:

                this.recordingPath = String.valueOf(data);
                this.elapsedTime = 0;

                String videoPath = this.recordingPath;

                if (this.recorder == null) {

                    this.recorder = new VideoRecorder();

                    // prepare reads the current settings and recordAudio, so those setters must
                    // run before recording starts. On failure the half-prepared recorder is still
                    // stopped before it is dropped.
                    if (!this.recorder.prepare(
                            videoPath, this.settings, this.recordAudio)) {

                        Log.e("MIBEREN", String.format(
                                "cannot create recorder with video path = %s",
                                videoPath));

                        this.recorder.stopRecording();
                        this.recorder = null;
                    } else {

                        // The encoder's input surface gets a GL surface with the same config as
                        // the preview, so the single context can draw to both.
                        Surface surface = this.recorder.getInputSurface();

                        this.recordPresenter = new NX2DTextureDrawer();
                        this.recordPresenter.open(
                                this.settings.video.width, this.settings.video.height, true);

                        this.recordSurface = new NXSDKGLSurface();
                        this.recordSurface.create(surface, this.glContext.getConfig());

                        Log.i("MIBEREN", "recording start !!!");

                        this.recorder.start();
                    }
                }

                // On failure recordingPath is cleared so that startRecording can be tried again;
                // the error goes to onRecorderError.
                if (this.recorder == null) {

                    this.recordingPath = null;

                    this.reportError(
                            "start recording failure !!!"
                    );
                } else {

                    // From the next tick, frames are also drawn into the encoder.
                    this.recordState = 1;

                    if (this.callback != null) {

                        this.callback.onRecordingStart(
                                this.recorderCallbackTarget
                        );
                    }
                }
                break;

            // stop recording
            case 2:

                // Stopping is only valid while frames are being encoded; a second stop during
                // phases 2 or 3 is reported as an error.
                if (this.recordState != 1) {

                    this.reportError(
                            "invalid status for stop recording !!!");
                } else {

                    this.recordState = 2;
                }
                break;

            default:
                break;
        }
    }

    /**
     * The tick interval is fixed here; for example, frameRate 30 gives 1/30, about 0.0333 s.
     */
    public final boolean startPreview() {

        boolean success = true;

        if (this.worker != null) {

            this.reportError("preview is running !!!");
            success = false;
        } else {

            this.worker = new ComposerWorker();
            this.worker.setup(1.0F / this.settings.video.frameRate, this);
            this.worker.start();
        }

        return success;
    }

    /**
     * Only allowed before startPreview, because the interval is fixed when the worker is set up.
     * It also forces a key-frame interval of 1.
     */
    public final boolean setFrameRate(int frameRate) {

        boolean success = true;

        if (this.worker != null) {

            this.reportError("preview is running !!!");
            success = false;
        } else {

            this.settings.video.frameRate = frameRate;
            this.settings.video.keyFrameInterval = 1;
        }

        return success;
    }

    /**
     * Refused while a recorder exists, since the encoder was prepared at the old size. While
     * previewing, message 4 rebuilds the renderers on the worker thread.
     */
    public final boolean setVideoSize(int width, int height) {

        boolean success = true;

        if (this.recorder != null) {

            this.reportError("recording is running !!!");
            success = false;
        } else {

            this.settings.video.width = width;
            this.settings.video.height = height;

            if (this.worker != null) {

                this.worker.post(4);
            }
        }

        return success;
    }

    /**
     * Must be called before startPreview, because only onStart's setupRenderers reads
     * externalTexture.
     */
    public final boolean setInputTexture(SurfaceTexture surfaceTexture, int width, int height) {

        boolean success = true;

        if (this.worker != null) {

            this.reportError("preview is running !!!");
            success = false;
        } else {

            this.externalTexture = surfaceTexture;

            this.cropX = width;
            this.cropY = height;
        }

        return success;
    }

    /**
     * The callback is stored before the checks, so a failure to open is reported through it. With
     * a null target, no view is added but the input SurfaceTexture is still created.
     */
    public final boolean open(FrameLayout target, IRecorderCallback callback, IRecorder recorder) {

        boolean success = false;

        this.callback = callback;
        this.recorderCallbackTarget = recorder;

        if (this.worker != null) {

            this.reportError("preview is running !!!");
        } else {

            if (this.inputTexture != null) {

                this.reportError("recorder has opened !!!");
            } else {

                if (this.inputTexture == null) {

                    this.inputTexture = MIBEREN.createSurface();
                    this.inputTexture.setDefaultBufferSize(
                            this.previewWidth, this.previewHeight);
                }

                if (target != null) {

                    this.textureView = new TextureView(this.context);
                    this.textureView.setSurfaceTextureListener(this);
                    this.textureView.setSurfaceTexture(this.inputTexture);

                    target.addView(
                            this.textureView, new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT));
                }

                success = true;
            }
        }

        return success;
    }

    /**
     * The processor is opened and started in onStart, so it can only be changed while the preview
     * is stopped.
     */
    public final boolean setProcessor(IProcessor processor) {

        boolean success = true;

        if (this.worker != null) {

            this.reportError("preview is running !!!");
            success = false;
        } else {

            this.processor = processor;
        }

        return success;
    }

    /**
     * Only posts message 1, so true means queued. The real outcome arrives as onRecordingStart or
     * onRecorderError from the worker thread.
     */
    public final boolean startRecording(String videoPath) {

        boolean success = false;

        if (this.worker == null) {

            this.reportError("preview is not running !!!");
        } else if (this.recordingPath != null) {

            this.reportError("recording is running !!!");
        } else {

            this.worker.post(
                    1,
                    videoPath
            );

            success = true;
        }

        return success;
    }

    public final boolean setRecordAudio(boolean enabled) {

        boolean success = true;

        if (this.recorder != null) {

            this.reportError("recording is running !!!");
            success = false;
        } else {

            this.recordAudio = enabled;
        }

        return success;
    }

    /**
     * Refused until recordingPath is cleared, which includes the drain phases after stopRecording,
     * so a recording always finishes before the worker stops.
     */
    public final boolean stopPreview() {

        boolean success = false;

        if (this.worker == null) {

            this.reportError("preview is not running !!!");
        } else if (this.recordingPath != null) {

            this.reportError("recording is running !!!");
        } else {

            this.worker.stop();
            this.worker.reset();

            this.worker = null;

            success = true;
        }

        return success;
    }

    /**
     * Refused during recording; while previewing, message 5 rebuilds the geometry on the worker
     * thread.
     */
    public final boolean setRotation(float rotation) {

        boolean success = true;

        if (this.recorder != null) {

            this.reportError("recording is running !!!");
            success = false;
        } else {

            this.rotation = rotation;

            if (this.worker != null) {

                this.worker.post(5);
            }
        }

        return success;
    }

    public final boolean setVideoBitrate(int bitrate) {

        boolean success = true;

        if (this.recorder != null) {

            this.reportError("recording is running !!!");
            success = false;
        } else {

            this.settings.video.bitrate = bitrate;
        }

        return success;
    }

    /**
     * The bit depth is always set to 16 whatever the input.
     */
    public final boolean setInputSize(int numChannels, int sampleRate) {

        boolean success = true;

        if (this.recorder != null) {

            this.reportError("recording is running !!!");
            success = false;
        } else {

            this.settings.audio.sampleRate = sampleRate;
            this.settings.audio.channels = numChannels;
            this.settings.audio.bitDepth = 16;
        }

        return success;
    }

    /**
     * Takes effect on the next frame without a message, because onTick reads the field
     * directly.
     */
    public final boolean setMirror(boolean mirror) {

        this.mirror = mirror;

        return true;
    }

    /**
     * recordState becomes 1 only once the worker handles message 1. A stop called right after
     * startRecording, before that happens, is therefore refused even though recordingPath is
     * already set.
     */
    public final boolean stopRecording() {

        boolean success = false;

        if (this.worker == null) {

            this.reportError("preview is not running !!!");
        } else if (this.recordingPath == null) {

            this.reportError("recording is not running !!!");
        } else if (this.recordState != 1) {

            this.reportError("recording is not running !!!");
        } else {

            this.worker.post(2);

            success = true;
        }

        return success;
    }

    public final boolean setAudioBitrate(int bitrate) {

        boolean success = true;

        if (this.recorder != null) {

            this.reportError("recording is running !!!");
            success = false;
        } else {

            this.settings.audio.bitrate = bitrate;
        }

        return success;
    }

    /**
     * The result comes from the worker's setPaused.
     */
    public final boolean pausePreview(boolean pause) {

        boolean success = false;

        if (this.worker == null) {

            this.reportError("preview is not running !!!");
        } else {

            success = this.worker.setPaused(pause);
        }

        return success;
    }

    /**
     * Needs stopPreview first. It takes the TextureView out of its parent and releases the input
     * SurfaceTexture so that open can be called again.
     */
    public final boolean close() {

        boolean success = true;

        if (this.worker != null) {

            this.reportError("can not close recorder worker running !!");
            success = false;
        } else {

            if (this.textureView != null) {

                ((ViewGroup) this.textureView.getParent()).
                        removeView(this.textureView);
                this.textureView = null;
            }

            if (this.inputTexture != null) {

                this.inputTexture.release();
                this.inputTexture = null;
            }
        }

        return success;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * A new SurfaceTexture at the new size is given to the view. Message 3 then rebuilds the GL
     * preview surface from it on the worker thread.
     */
    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        this.previewWidth = width;
        this.previewHeight = height;

        if (this.textureView != null) {

            this.inputTexture = MIBEREN.createSurface();
            this.inputTexture.setDefaultBufferSize(
                    this.previewWidth, this.previewHeight);

            this.textureView.setSurfaceTexture(this.inputTexture);
        }

        if (this.worker != null) {

            this.worker.post(3);
        }
    }

    /**
     * Returning false leaves releasing the SurfaceTexture to this class; close releases
     * inputTexture.
     */
    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * The context is created first because setupPreview needs its config. setupRenderers runs
     * before the processor starts because the processor needs the offscreen texture.
     */
    @Override
    public final void onStart() {

        Log.d(
                "MIBEREN",
                "recorder timer start with thread = " + Thread.currentThread().getId()
        );

        this.glContext = new NXSDKGLContext();
        this.glContext.create(2);

        this.setupPreview();
        this.setupRenderers();

        if (this.processor != null) {

            this.processor.onOpen();
            this.processor.onStart(
                    this.offscreenRenderer.texture(),
                    this.settings.video.width,
                    this.settings.video.height
            );
        }

        if (this.callback != null) {

            this.callback.onPreviewStarted(this.recorderCallbackTarget);
        }
    }

    /**
     * Tears down in reverse: the processor first while the GL objects still exist, then the
     * renderers and preview, and the context last.
     */
    @Override
    public final void onStop() {

        if (this.processor != null) {

            this.processor.onStop();
            this.processor.onClose();
        }

        this.releaseRenderers();
        this.releasePreview();

        if (this.glContext != null) {

            this.glContext.destory();
            this.glContext = null;
        }

        if (this.callback != null) {

            this.callback.onPreviewStoped(this.recorderCallbackTarget);
        }
    }
}
