/*
 * Contract for extracting nCount bitmaps between two time points of a file, delivered through the
 * IRetrieverCallback passed to open.
 */
package com.miberen.export;

import java.io.IOException;

public interface IRetriever {
	
	public boolean open(String file, IRetrieverCallback cb);
	
	public boolean close() throws IOException ;
	
	public boolean retriever(float fBeginTicks, float fEndTicks, int nCount);
	
	public boolean start();
	
	public boolean stop();

}
