package com.velnotia.xpai.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The catalogue's media, made at start: a PNG per picture (a solid colour taken from its path, a lighter block
 * in the middle), a two-second H.264 MP4 per video (two frames of that colour, uncompressed I_PCM macroblocks)
 * and a small zip per package.
 */
final class Media {

	private Media() {
	}

	/** An RGB colour picked from the path. */
	private static int[] colour(String path, int light) {
		float h = ((path.hashCode() & 0x7fffffff) % 360) / 60f;
		float x = 1 - Math.abs(h % 2 - 1);
		float[][] rgb = {{1, x, 0}, {x, 1, 0}, {0, 1, x}, {0, x, 1}, {x, 0, 1}, {1, 0, x}};
		float[] c = rgb[(int) h % 6];
		int[] out = new int[3];
		for (int i = 0; i < 3; i++) {
			out[i] = Math.min(255, (int) (60 + 150 * c[i]) + light);
		}
		return out;
	}

	static byte[] png(String path) {
		int w = 320, h = 240;
		int[] bg = colour(path, 0), fg = colour(path, 90);
		byte[] raw = new byte[h * (1 + 3 * w)];
		int p = 0;
		for (int y = 0; y < h; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				int[] c = x > w / 4 && x < 3 * w / 4 && y > h / 4 && y < 3 * h / 4 ? fg : bg;
				raw[p++] = (byte) c[0];
				raw[p++] = (byte) c[1];
				raw[p++] = (byte) c[2];
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}

	static byte[] apk(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README"));
			zip.write(("XPai update package (stand-in server): " + path).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Bit writer for H.264 RBSPs. */
	private static final class Bits {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		int cur, n;

		void u(int bits, int v) {
			for (int i = bits - 1; i >= 0; i--) {
				cur = cur << 1 | (v >>> i & 1);
				if (++n == 8) {
					out.write(cur);
					cur = 0;
					n = 0;
				}
			}
		}

		void ue(int v) {
			int len = 32 - Integer.numberOfLeadingZeros(v + 1);
			u(len - 1, 0);
			u(len, v + 1);
		}

		void align() {
			while (n != 0) {
				u(1, 0);
			}
		}

		/** The NAL unit: header byte, then the RBSP with its stop bit and emulation prevention. */
		byte[] nal(int header) {
			u(1, 1);
			align();
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(header);
			int zeros = 0;
			for (byte b : out.toByteArray()) {
				if (zeros >= 2 && (b & 0xff) <= 3) {
					o.write(3);
					zeros = 0;
				}
				o.write(b);
				zeros = b == 0 ? zeros + 1 : 0;
			}
			return o.toByteArray();
		}
	}

	static byte[] mp4(String path) {
		int mbs = 4, size = mbs * 16, frames = 2;
		Bits sps = new Bits();
		sps.u(8, 66); // baseline
		sps.u(8, 0xc0);
		sps.u(8, 20); // level 2.0
		sps.ue(0); // sps id
		sps.ue(0); // log2_max_frame_num - 4
		sps.ue(2); // pic_order_cnt_type
		sps.ue(1); // max_num_ref_frames
		sps.u(1, 0);
		sps.ue(mbs - 1);
		sps.ue(mbs - 1);
		sps.u(1, 1); // frame_mbs_only
		sps.u(1, 1); // direct_8x8_inference
		sps.u(1, 0); // no cropping
		sps.u(1, 0); // no vui
		byte[] spsNal = sps.nal(0x67);
		Bits pps = new Bits();
		pps.ue(0);
		pps.ue(0);
		pps.u(1, 0); // CAVLC
		pps.u(1, 0);
		pps.ue(0); // one slice group
		pps.ue(0);
		pps.ue(0);
		pps.u(1, 0);
		pps.u(2, 0);
		pps.ue(0); // pic_init_qp - 26 (se 0)
		pps.ue(0);
		pps.ue(0);
		pps.u(1, 0);
		pps.u(1, 0);
		pps.u(1, 0);
		byte[] ppsNal = pps.nal(0x68);
		byte[][] samples = new byte[frames][];
		for (int f = 0; f < frames; f++) {
			int[] c = colour(path, f * 60);
			int y = clip(0.257 * c[0] + 0.504 * c[1] + 0.098 * c[2] + 16);
			int cb = clip(-0.148 * c[0] - 0.291 * c[1] + 0.439 * c[2] + 128);
			int cr = clip(0.439 * c[0] - 0.368 * c[1] - 0.071 * c[2] + 128);
			Bits s = new Bits();
			s.ue(0); // first_mb_in_slice
			s.ue(7); // I slice
			s.ue(0); // pps id
			s.u(4, 0); // frame_num
			s.ue(f); // idr_pic_id
			s.u(1, 0); // no_output_of_prior_pics
			s.u(1, 0); // long_term_reference
			s.ue(0); // slice_qp_delta (se 0)
			for (int m = 0; m < mbs * mbs; m++) {
				s.ue(25); // I_PCM
				s.align();
				for (int i = 0; i < 384; i++) {
					s.u(8, i < 256 ? y : i < 320 ? cb : cr);
				}
			}
			byte[] nal = s.nal(0x65);
			samples[f] = ByteBuffer.allocate(4 + nal.length).putInt(nal.length).put(nal).array();
		}
		byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200),
				"isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII));
		byte[] moov = moov(size, frames, spsNal, ppsNal, samples, 0);
		moov = moov(size, frames, spsNal, ppsNal, samples, ftyp.length + moov.length + 8);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (byte[] s : samples) {
			data.write(s, 0, s.length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ftyp, 0, ftyp.length);
		out.write(moov, 0, moov.length);
		byte[] mdat = box("mdat", data.toByteArray());
		out.write(mdat, 0, mdat.length);
		return out.toByteArray();
	}

	private static int clip(double v) {
		return Math.max(16, Math.min(235, (int) Math.round(v)));
	}

	private static byte[] moov(int size, int frames, byte[] sps, byte[] pps, byte[][] samples, int offset) {
		int duration = frames * 1000;
		int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
		byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, duration, 0x10000), new byte[] {1, 0, 0, 0}, ints(0, 0), ints(matrix),
				ints(0, 0, 0, 0, 0, 0, 2));
		byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, duration, 0, 0), new byte[8], ints(matrix), ints(size << 16, size << 16));
		byte[] mdhd = box("mdhd", ints(0, 0, 0, 1000, duration), new byte[] {0x55, (byte) 0xc4, 0, 0});
		byte[] hdlr = box("hdlr", ints(0, 0), "vide".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0),
				"VideoHandler\0".getBytes(StandardCharsets.US_ASCII));
		byte[] vmhd = box("vmhd", ints(1), new byte[8]);
		byte[] dinf = box("dinf", box("dref", ints(0, 1), box("url ", ints(1))));
		byte[] avcC = box("avcC", new byte[] {1, sps[1], sps[2], sps[3], (byte) 0xff, (byte) 0xe1},
				ByteBuffer.allocate(2).putShort((short) sps.length).array(), sps, new byte[] {1},
				ByteBuffer.allocate(2).putShort((short) pps.length).array(), pps);
		ByteBuffer entry = ByteBuffer.allocate(78);
		entry.put(new byte[6]).putShort((short) 1).put(new byte[16]).putShort((short) size).putShort((short) size)
				.putInt(0x480000).putInt(0x480000).putInt(0).putShort((short) 1).put(new byte[32]).putShort((short) 0x18)
				.putShort((short) -1);
		byte[] stsd = box("stsd", ints(0, 1), box("avc1", entry.array(), avcC));
		byte[] stts = box("stts", ints(0, 1, frames, 1000));
		byte[] stsc = box("stsc", ints(0, 1, 1, frames, 1));
		int[] sizes = new int[3 + frames];
		sizes[1] = 0;
		sizes[2] = frames;
		for (int i = 0; i < frames; i++) {
			sizes[3 + i] = samples[i].length;
		}
		byte[] stsz = box("stsz", ints(sizes));
		byte[] stco = box("stco", ints(0, 1, offset));
		byte[] stbl = box("stbl", stsd, stts, stsc, stsz, stco);
		byte[] mdia = box("mdia", mdhd, hdlr, box("minf", vmhd, dinf, stbl));
		return box("moov", mvhd, box("trak", tkhd, mdia));
	}

	private static byte[] ints(int... v) {
		ByteBuffer b = ByteBuffer.allocate(4 * v.length);
		for (int x : v) {
			b.putInt(x);
		}
		return b.array();
	}

	private static byte[] box(String type, byte[]... parts) {
		int len = 8;
		for (byte[] p : parts) {
			len += p.length;
		}
		ByteBuffer b = ByteBuffer.allocate(len).putInt(len).put(type.getBytes(StandardCharsets.US_ASCII));
		for (byte[] p : parts) {
			b.put(p);
		}
		return b.array();
	}
}
