/*
 * Extracts still frames from a media file on a background thread and hands each bitmap to a
 * callback. Callers call open with a path, then start the worker thread, then queue requests with
 * addRequest. run takes requests one at a time from a list shared with the caller, locking on that
 * list, and sleeps 10 ms whenever the list is empty. For each request the callback gets a begin
 * notice, one bitmap per frame and then a completion notice, all on the worker thread. stop sets
 * the stopping state and waits until run ends and sets the state back to init; release then frees
 * the media retriever.
 */
package com.miberen.composer;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.miberen.export.IRetriever;
import com.miberen.export.IRetrieverCallback;

import java.io.IOException;
import java.util.LinkedList;

public final class FrameRetriever implements Runnable {

    private MediaMetadataRetriever retriever = null;
    private IRetriever source = null;
    private IRetrieverCallback callback = null;
    private Thread thread = null;
    /**
     * Written from both threads: start sets running, stop sets stopping, and run writes init when
     * its loop ends.
     */
    private int state = RETRIEVER_STATE_INIT;
    /**
     * Pending FrameRequest objects in arrival order; addRequest and run both lock on this list, so
     * every access goes through that monitor.
     */
    private LinkedList requests = new LinkedList();

    /**
     * Requires a successful open first. The state is set to running before the thread starts so
     * that run's first state check does not exit at once.
     */
    public final boolean start() {

        boolean success = false;

        if (this.retriever == null) {

            Log.e("MIBEREN", "there is no reterever !!");
        } else {

            if (this.thread != null) {
                Log.e("MIBEREN", "thread is already running !!");
            } else {

                this.state = RETRIEVER_STATE_RUNNING;
                this.thread = new Thread(this);
                this.thread.start();

                success = true;
            }
        }

        return success;
    }

    /**
     * Only queues the request and returns true once it is accepted. The frames are fetched later
     * on the worker thread, so both open and start must have succeeded first.
     */
    public final boolean addRequest(float startTime, float duration, int frameCount) {

        boolean success = false;

        if (this.retriever == null) {

            Log.e("MIBEREN", "there is no reterever !!");
        } else {

            if (this.thread == null) {

                Log.e("MIBEREN", "thread is not running !!");
            } else {

                synchronized (this.requests) {

                    FrameRequest request = new FrameRequest(this, startTime, duration, frameCount);
                    this.requests.add(request);

                    success = true;
                }
            }
        }

        return success;
    }

    public final boolean open(String path, IRetriever source, IRetrieverCallback callback) {

        boolean success = false;

        if (this.retriever != null) {

            Log.e("MIBEREN", "already has a reterever !!");
        } else {

            this.source = source;
            this.callback = callback;

            this.retriever = new MediaMetadataRetriever();
            this.retriever.setDataSource(path);

            success = true;
        }

        return success;
    }

    /**
     * Blocks the calling thread, polling every 5 ms, until run leaves its loop and writes init.
     * The wait can only end once the state has left stopping, and it returns true only if the new
     * state is init.
     */
    public final boolean stop() {

        boolean success = false;

        if (this.state != RETRIEVER_STATE_RUNNING) {

            Log.e("MIBEREN", "thread is not running !!");
        } else {

            this.state = RETRIEVER_STATE_STOPPING;

            while (this.state == RETRIEVER_STATE_STOPPING) {

                try {

                    Thread.sleep(5);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            if (this.state == RETRIEVER_STATE_INIT) {

                success = true;
            }
        }

        return success;
    }

    /**
     * run reads this.retriever for every frame, so release belongs after stop has returned.
     */
    public final boolean release() throws IOException {

        boolean success = false;

        if (this.retriever == null) {

            Log.e("MIBEREN", "thread is no reterever !!");
        } else {

            this.retriever.release();
            this.retriever = null;

            success = true;
        }

        return success;
    }

    @Override
    public final void run() {

        // Exits when stop changes the state. Each pass handles at most one queued request, so a
        // stop takes effect between requests, not in the middle of one.
        while (this.thread != null) {

            if (this.state != RETRIEVER_STATE_RUNNING) {

                break;
            }

            FrameRequest request = null;

            synchronized (this.requests) {

                if (this.requests.size() > 0) {

                    request = (FrameRequest) this.requests.removeFirst();
                }
            }

            if (request == null) {

                try {

                    Thread.sleep(10);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else {

                // Converts seconds to the microseconds getFrameAtTime expects. For example,
                // startTime 2.0, duration 1.0 and frameCount 4 give timeStart 2000000 and timeStep
                // 250000, so frames are taken at 2.0, 2.25, 2.5 and 2.75 s.
                long timeStart = (long) (request.startTime * 1000000);
                long timeStep = (long) ((request.duration / request.frameCount) * 1000000);

                if (this.callback != null) {

                    this.callback.onReceiveBegin(this.source);
                }

                // With frameCount 0 the loop body never runs, so only the begin and complete
                // notices are sent.
                for (int frame = 0; frame < request.frameCount; ++frame) {

                    long timeFrame = timeStart + frame * timeStep;

                    // OPTION_CLOSEST asks for the frame nearest the time, not only a sync frame.
                    // getFrameAtTime returns null when no frame can be got, and that null reaches
                    // the callback unchanged.
                    Bitmap bitmap = this.retriever.getFrameAtTime(
                            timeFrame,
                            MediaMetadataRetriever.OPTION_CLOSEST);

                    if (this.callback != null) {

                        // Reports the time in seconds again, plus the frame index within the
                        // request, counting from 0.
                        this.callback.onReceiveBitmap(
                                this.source,
                                bitmap,
                                (timeFrame * 1.f / 1000000.f),
                                frame);
                    }
                }

                if (this.callback != null) {

                    this.callback.onReceiveComplete(this.source);
                }
            }
        }

        // Lets the waiting stop call see that the loop has ended and return true.
        this.state = RETRIEVER_STATE_INIT;
    }

    private static final int RETRIEVER_STATE_INIT = 0;
    private static final int RETRIEVER_STATE_RUNNING = 1;
    private static final int RETRIEVER_STATE_STOPPING = 2;
}
