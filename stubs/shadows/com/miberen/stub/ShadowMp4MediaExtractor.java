package com.miberen.stub;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's MediaExtractor knows only the tracks a test registers. This one reads the video
 * and audio track formats of a real MP4 file (ISO BMFF boxes moov/trak/mdia: mdhd, hdlr, stsd,
 * stts) the first time a path is set and registers them, as a device's extractor would report
 * them (mime, size or rate and channels, duration, frame rate). Samples are not read. A file
 * without a moov box fails like the platform's, with an IOException. Selecting the track that is
 * already selected is allowed, as on a device.
 */
@Implements(MediaExtractor.class)
public class ShadowMp4MediaExtractor extends ShadowMediaExtractor {

	private int selected = -1;

	@Implementation
	@Override
	protected void selectTrack(int index) {
		if (index != selected) {
			super.selectTrack(index);
			selected = index;
		}
	}

	@Implementation
	@Override
	protected void unselectTrack(int index) {
		super.unselectTrack(index);
		if (index == selected) {
			selected = -1;
		}
	}

	@Implementation
	@Override
	protected void setDataSource(String path) {
		DataSource source = DataSource.toDataSource(path);
		try {
			if (!registered(source)) {
				for (MediaFormat format : readTracks(path)) {
					addTrack(source, format, new byte[0]);
				}
			}
		} catch (IOException ex) {
			ShadowMp4MediaExtractor.<RuntimeException>rethrow(ex);
		}
		super.setDataSource(path);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static boolean registered(DataSource source) {
		try {
			Field tracks = ShadowMediaExtractor.class.getDeclaredField("tracksMap");
			tracks.setAccessible(true);
			return ((Map<?, ?>) tracks.get(null)).containsKey(source);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static List<MediaFormat> readTracks(String path) throws IOException {
		byte[] moov = null;
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			long at = 0, length = file.length();
			while (moov == null && at + 8 <= length) {
				file.seek(at);
				long size = file.readInt() & 0xffffffffL;
				String type = fourcc(file.readInt());
				int header = 8;
				if (size == 1) {
					size = file.readLong();
					header = 16;
				} else if (size == 0) {
					size = length - at;
				}
				if (size < header) {
					break;
				}
				if (type.equals("moov")) {
					moov = new byte[(int) (size - header)];
					file.readFully(moov);
				}
				at += size;
			}
		}
		if (moov == null) {
			throw new IOException("Failed to instantiate extractor.");
		}
		List<MediaFormat> formats = new ArrayList<>();
		for (ByteBuffer trak : children(ByteBuffer.wrap(moov), "trak")) {
			ByteBuffer mdhd = find(trak, "mdia", "mdhd");
			ByteBuffer hdlr = find(trak, "mdia", "hdlr");
			ByteBuffer stbl = find(trak, "mdia", "minf", "stbl");
			ByteBuffer stsd = stbl == null ? null : find(stbl, "stsd");
			if (mdhd == null || hdlr == null || stsd == null || stsd.getInt(4) < 1) {
				continue;
			}
			boolean v1 = mdhd.get(0) == 1;
			long timescale = mdhd.getInt(v1 ? 20 : 12) & 0xffffffffL;
			long duration = v1 ? mdhd.getLong(24) : mdhd.getInt(16) & 0xffffffffL;
			String handler = fourcc(hdlr.getInt(8));
			String entry = fourcc(stsd.getInt(12));
			int payload = 16;

			MediaFormat format;
			if (handler.equals("vide")) {
				format = MediaFormat.createVideoFormat(mime(entry),
						stsd.getShort(payload + 24) & 0xffff, stsd.getShort(payload + 26) & 0xffff);
				ByteBuffer stts = find(stbl, "stts");
				long samples = 0;
				for (int i = 0, n = stts == null ? 0 : stts.getInt(4); i < n; i++) {
					samples += stts.getInt(8 + i * 8) & 0xffffffffL;
				}
				if (duration > 0 && samples > 0) {
					format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) Math.round(1.0 * samples * timescale / duration));
				}
			} else if (handler.equals("soun")) {
				int rate = stsd.getInt(payload + 24) >>> 16;
				int channels = stsd.getShort(payload + 16) & 0xffff;
				// AAC keeps its true rate and channels in the AudioSpecificConfig of esds
				ByteBuffer sub = stsd.duplicate();
				sub.position(payload + 28).limit(Math.min(stsd.limit(), 8 + stsd.getInt(8)));
				ByteBuffer esds = find(sub.slice(), "esds");
				byte[] config = esds == null ? null : decoderConfig(esds);
				if (config != null && config.length >= 2) {
					int index = (config[0] & 0x07) << 1 | (config[1] & 0xff) >> 7;
					if (index < AAC_RATES.length) {
						rate = AAC_RATES[index];
						channels = (config[1] >> 3) & 0x0f;
					}
				}
				format = MediaFormat.createAudioFormat(mime(entry), rate, channels);
			} else {
				continue;
			}
			if (timescale > 0) {
				format.setLong(MediaFormat.KEY_DURATION, duration * 1000000L / timescale);
			}
			formats.add(format);
		}
		return formats;
	}

	private static final int[] AAC_RATES = {
			96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350 };

	/** The DecoderSpecificInfo (tag 5) inside the ES descriptor of an esds box, or null. */
	private static byte[] decoderConfig(ByteBuffer esds) {
		int at = 4;
		while (at + 2 <= esds.limit()) {
			int tag = esds.get(at++) & 0xff;
			int size = 0;
			for (int i = 0; i < 4 && at < esds.limit(); i++) {
				int b = esds.get(at++) & 0xff;
				size = size << 7 | (b & 0x7f);
				if ((b & 0x80) == 0) {
					break;
				}
			}
			if (tag == 0x03) {
				int flags = esds.get(at + 2) & 0xff;
				at += 3 + ((flags & 0x80) != 0 ? 2 : 0);
				at += ((flags & 0x40) != 0 ? 1 + (esds.get(at) & 0xff) : 0) + ((flags & 0x20) != 0 ? 2 : 0);
			} else if (tag == 0x04) {
				at += 13;
			} else if (tag == 0x05) {
				byte[] config = new byte[Math.min(size, esds.limit() - at)];
				for (int i = 0; i < config.length; i++) {
					config[i] = esds.get(at + i);
				}
				return config;
			} else {
				at += size;
			}
		}
		return null;
	}

	private static String mime(String entry) {
		switch (entry) {
			case "avc1": case "avc3": return MediaFormat.MIMETYPE_VIDEO_AVC;
			case "hvc1": case "hev1": return MediaFormat.MIMETYPE_VIDEO_HEVC;
			case "mp4v": return MediaFormat.MIMETYPE_VIDEO_MPEG4;
			case "s263": return MediaFormat.MIMETYPE_VIDEO_H263;
			case "mp4a": return MediaFormat.MIMETYPE_AUDIO_AAC;
			case "samr": return MediaFormat.MIMETYPE_AUDIO_AMR_NB;
			default: return "application/" + entry;
		}
	}

	private static String fourcc(int type) {
		return new String(new char[] {
				(char) (type >>> 24 & 0xff), (char) (type >>> 16 & 0xff), (char) (type >>> 8 & 0xff), (char) (type & 0xff) });
	}

	/** The payloads of the direct child boxes of the given type. */
	private static List<ByteBuffer> children(ByteBuffer box, String type) {
		List<ByteBuffer> found = new ArrayList<>();
		int at = 0;
		while (at + 8 <= box.limit()) {
			int size = box.getInt(at);
			if (size < 8 || at + size > box.limit()) {
				break;
			}
			if (fourcc(box.getInt(at + 4)).equals(type)) {
				ByteBuffer child = box.duplicate();
				child.position(at + 8).limit(at + size);
				found.add(child.slice());
			}
			at += size;
		}
		return found;
	}

	private static ByteBuffer find(ByteBuffer box, String... path) {
		for (String type : path) {
			List<ByteBuffer> found = children(box, type);
			if (found.isEmpty()) {
				return null;
			}
			box = found.get(0);
		}
		return box;
	}
}
