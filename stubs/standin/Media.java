/*
 * Stand-in for the IPTV portal and the app's backend, which can't be had here: the bytes the
 * stand-in serves as files (stream files, images, subtitles, the update package), each computed
 * from what it stands for.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {

    private Media() {
    }

    static String contentType(String ext) {
        switch (ext.toLowerCase()) {
            case "ts": return "video/mp2t";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "mp4": return "video/mp4";
            case "mkv": return "video/x-matroska";
            case "srt": return "application/x-subrip; charset=utf-8";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    /**
     * A file of about 4 KB for a movie, episode or live or archived stream of the given length; mkv
     * starts with EBML. An mp4 is a file that a player can run without codecs (see mp4Head), the
     * rest a free box; the live and timeshift paths serve it under their .ts name.
     */
    static byte[] videoFile(String ext, String label, int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String e = ext.toLowerCase();
        byte[] text = (label + " | ").getBytes(StandardCharsets.UTF_8);
        int size = 4096;
        if (e.equals("mp4")) {
            byte[] head = mp4Head(seconds * 1000);
            out.write(head, 0, head.length);
            int free = size - head.length;
            out.write(new byte[] {(byte) (free >>> 24), (byte) (free >>> 16), (byte) (free >>> 8), (byte) free,
                'f', 'r', 'e', 'e'}, 0, 8);
        } else if (e.equals("mkv")) {
            out.write(new byte[] {0x1A, 0x45, (byte) 0xDF, (byte) 0xA3}, 0, 4);
        }
        for (int i = 0; out.size() < size; i++) {
            out.write(text[i % text.length]);
        }
        return out.toByteArray();
    }

    /**
     * ftyp, a moov of the given length (ms) with one text track (tx3g) whose one empty sample lasts
     * the whole length, and the mdat holding that sample.
     */
    static byte[] mp4Head(int ms) {
        byte[] unity = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200),
                "isommp41".getBytes(StandardCharsets.US_ASCII));
        byte[] moov = null;
        for (int pass = 0; pass < 2; pass++) {
            int sampleAt = ftyp.length + (moov == null ? 0 : moov.length) + 8;
            moov = box("moov",
                    box("mvhd", ints(0, 0, 0, 1000, ms, 0x10000, 0x01000000, 0, 0), unity, new byte[24], ints(2)),
                    box("trak",
                            box("tkhd", ints(7, 0, 0, 1, 0, ms, 0, 0, 0, 0), unity, ints(0, 0)),
                            box("mdia",
                                    box("mdhd", ints(0, 0, 0, 1000, ms, 0x55C40000)),
                                    box("hdlr", ints(0, 0), "sbtl".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0), new byte[1]),
                                    box("minf", box("stbl",
                                            box("stsd", ints(0, 1), box("tx3g", new byte[] {0, 0, 0, 0, 0, 0, 0, 1})),
                                            box("stts", ints(0, 1, 1, ms)),
                                            box("stsc", ints(0, 1, 1, 1, 1)),
                                            box("stsz", ints(0, 0, 1, 2)),
                                            box("stco", ints(0, 1, sampleAt)))))));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ftyp);
        out.writeBytes(moov);
        out.writeBytes(box("mdat", new byte[2]));
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            body.writeBytes(p);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ints(8 + body.size()));
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    private static byte[] ints(int... values) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(4 * values.length);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    /** A live HLS playlist with three 10 s segments, numbered from the clock. */
    static String livePlaylist(long nowSec, String segmentName) {
        long seq = nowSec / 10;
        StringBuilder sb = new StringBuilder();
        sb.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:").append(seq).append('\n');
        for (int i = 0; i < 3; i++) {
            sb.append("#EXTINF:10.0,\n").append(segmentName).append("?seq=").append(seq + i).append('\n');
        }
        return sb.toString();
    }

    /** SRT cues every 5 s (3.5 s long) over the subject's length, at most 30 minutes. */
    static String srt(Catalogue.Subject s, String languageName, String word) {
        StringBuilder sb = new StringBuilder();
        int span = Math.max(60, Math.min(s.seconds, 1800));
        int n = 0;
        for (int t = 1; t + 4 <= span; t += 5) {
            n++;
            sb.append(n).append('\n')
                    .append(srtTime(t * 1000L)).append(" --> ").append(srtTime(t * 1000L + 3500)).append('\n')
                    .append(s.name).append(" [").append(languageName).append("]\n")
                    .append(word).append(' ').append(n).append('\n')
                    .append('\n');
        }
        return sb.toString();
    }

    static String srtTime(long ms) {
        return String.format("%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** The update "package": a zip naming the package and version it stands for. */
    static byte[] updatePackage(Catalogue c) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/standin-update.txt"));
            String info = "package=" + c.packageName + "\nversionCode=" + c.versionCode
                    + "\nversionName=" + c.versionName + "\n";
            zip.write(info.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Deterministic filler bytes for the speed test. */
    static void filler(byte[] buf, long offset) {
        for (int i = 0; i < buf.length; i++) {
            long x = offset + i;
            buf[i] = (byte) (x * 31 + (x >>> 8) * 7);
        }
    }

    static int parseColor(String hex, int fallback) {
        try {
            return Integer.parseInt(hex.replace("#", ""), 16) & 0xFFFFFF;
        } catch (Exception e) {
            return fallback;
        }
    }

    /** An RGB PNG of the given size: the colour with lighter diagonal stripes. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        byte[] raw = new byte[(width * 3 + 1) * height];
        int o = 0;
        for (int y = 0; y < height; y++) {
            raw[o++] = 0;
            for (int x = 0; x < width; x++) {
                boolean stripe = ((x + y) / 16) % 4 == 0;
                raw[o++] = (byte) (stripe ? (r + 255) / 2 : r);
                raw[o++] = (byte) (stripe ? (g + 255) / 2 : g);
                raw[o++] = (byte) (stripe ? (b + 255) / 2 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
