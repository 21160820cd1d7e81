package com.velnotia.xpai.server;

import java.util.Map;

/**
 * Publishing: the sensitive-word check of a video's name and topics before its upload (the catalogue's
 * sensitiveWords). The upload itself, video_upload, is MinePages'.
 */
final class UploadPages {

	private final Store db;

	UploadPages(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/page/sensitive_words.jsp", this::sensitive);
	}

	/** true when the word (the name and topics) holds one of the sensitive words. */
	Object sensitive(XPaiServer.Req r) {
		String text = r.get("word") == null ? "" : r.get("word");
		for (Object w : db.catalogue.getJSONArray("sensitiveWords")) {
			if (text.contains((String) w)) {
				return true;
			}
		}
		return false;
	}
}
