// Stand-in for the RongCloud IM client library's types (io.rong.imlib.RongIMClient), which no package
// registry serves: the connect callback and its error codes. See io.rong.imkit.RongIM.
package io.rong.imlib;

public class RongIMClient {

	/**
	 * The library's ErrorCode has many more values than this one.
	 */
	public enum ErrorCode {
		/** No connection to the IM server (there is none behind the stand-in). */
		RC_NET_UNAVAILABLE
	}

	public static abstract class ConnectCallback {

		/** The token is expired or wrong; a new one is needed. */
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}
}
