/*
 * Runnable whose run hands the map given at construction to the subclass's process.
 */
package com.miberen.nx2d.engine.util;

import java.util.Map;

public abstract class NX2DMission implements Runnable
{
    private Map<String, Object>        mParams     = null ;

    public NX2DMission(final Map<String, Object> params)
    {
        mParams = params ;
    }

    @Override
    public void run() {
        // The same map object from the constructor, possibly null.
        process(mParams) ;
    }

    public abstract void process(final Map<String, Object> params) ;
}
