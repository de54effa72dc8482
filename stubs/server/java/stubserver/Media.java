package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The files under /files/: uploads kept in the store, and placeholders made on request for the
 * seed's media paths: files/img/NAME.png → a solid 160×90 PNG whose colour comes from NAME;
 * files/video/NAME.mp4 → a small MP4-framed placeholder (an ftyp box and 64 KiB of padding),
 * enough for the stand-in player and download manager, which fetch but do not decode.
 */
final class Media {
    private static final int[] COLOURS = {0x3F7FBF, 0xBF6F3F, 0x4F9F5F, 0x8F5FAF, 0xAF4F6F, 0x3F9F9F, 0x9F8F3F};

    private Media() {
    }

    /** {bytes, contentType} for the path (without the leading "/"), or null. */
    static Object[] get(Store store, String path) throws IOException {
        byte[] stored = store.files.get(path);
        if (stored != null) return new Object[]{stored, store.fileTypes.get(path)};
        if (path.startsWith("files/img/") && path.endsWith(".png")) {
            int c = COLOURS[Math.abs(path.hashCode() % COLOURS.length)];
            return new Object[]{png(160, 90, c), "image/png"};
        }
        if (path.startsWith("files/video/") && path.endsWith(".mp4")) {
            return new Object[]{video(), "video/mp4"};
        }
        return null;
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(w);
        ih.writeInt(h);
        ih.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    static byte[] video() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(24);
        d.writeBytes("ftypisom");
        d.writeInt(0x200);
        d.writeBytes("isommp41");
        int pad = 64 * 1024;
        d.writeInt(8 + pad);
        d.writeBytes("free");
        d.write(new byte[pad]);
        return out.toByteArray();
    }
}
