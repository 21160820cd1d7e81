/*
 * Adapts IRetriever onto a FrameRetriever. The open, start and stop calls forward directly. close
 * forwards to release and may throw IOException. The retriever method turns a time window into one
 * request.
 */
package com.miberen.engine;

import com.miberen.composer.FrameRetriever;
import com.miberen.export.IRetriever;
import com.miberen.export.IRetrieverCallback;

import java.io.IOException;

public final class RetrieverImpl implements IRetriever {

    private FrameRetriever retriever;

    public RetrieverImpl() {
        retriever = null;
        retriever = new FrameRetriever();
    }

    @Override
    public final boolean open(String asset, IRetrieverCallback callback) {
        return retriever.open(asset, this, callback);
    }

    @Override
    public final boolean close() throws IOException {
        return retriever.release();
    }

    @Override
    public final boolean start() {
        return retriever.start();
    }

    @Override
    public final boolean stop() {
        return retriever.stop();
    }

    /**
     * For time 2.0, endTime 5.0 and count 4, the request gets start 2.0, duration 3.0 and count 4.
     */
    @Override
    public final boolean retriever(float time, float endTime, int count) {
        // Each call queues one request through addRequest, which takes a start and a duration.
        return retriever.addRequest(time, endTime - time, count);
    }

}
