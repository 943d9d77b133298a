/*
 * write() calls the section writers in turn. Each builds its file bytes in memory with png, gif,
 * wav or zip and saves them under root with put, which creates the parent folders and replaces any
 * file already at that path. The sticker, effect and music catalogues are assembled only after
 * their zip or WAV bytes exist, because they embed those byte lengths. writeFonts depends on
 * findMachineFont, which throws IOException when no .ttf or .otf file is found in the searched
 * folders, so write() then stops before the filter, effect, music and transition files are
 * written.
 */
package materialserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the plain stub data that MaterialServer serves, made on this machine: the catalogues of
 * sticker packs, music and effects (JSON in the app's bean fields, with each file's real length),
 * placeholder PNG images (one solid colour each: sticker pack items, pack icons, filter lookups
 * and thumbnails, effect frames, transition icons), fonts.zip with a copy of one of this machine's
 * fonts under every name of the app's font table, two short tones written as WAV files, and a pack
 * of two-frame GIFs (stickerType 1). One sticker pack and one music track are marked pro.
 */
public final class StubMaterials {

    /** Server paths, as the app asks for them. */
    public static final String CONFIG = "VideoGlitch/res/config/";
    public static final String STICKERS = "VideoGlitch/stickers/";
    public static final String RES = "VideoGlitch/res/";

    private StubMaterials() {
    }

    public static void write(File root) throws IOException {
        writeStickers(root);
        writeFonts(root);
        String[][] filters = {{"warm", "E0A060"}, {"cool", "6090E0"}, {"mono", "909090"}, {"vivid", "E060A0"}};
        for (String[] filter : filters) {
            byte[] colour = png(64, 64, Integer.parseInt(filter[1], 16));
            put(root, RES + "filter/lookup_" + filter[0] + ".png", colour);
            put(root, RES + "res_filter/thumb_" + filter[0] + ".png", colour);
        }
        writeEffects(root);
        writeMusic(root);
        for (int type = 0; type <= 12; type++) {
            put(root, "effects/transition/res/transition_" + type + ".webp", png(48, 48, 0x3F51B5 + type * 0x101010));
        }
    }

    private static void writeStickers(File root) throws IOException {
        StringBuilder items = new StringBuilder();
        String[][] packs = {{"shapes", "0", "FF5722", "0"}, {"shapes_pro", "1", "FFC107", "0"}, {"blinks", "0", "4CAF50", "1"}};
        for (String[] pack : packs) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            boolean gif = pack[3].equals("1");
            int count = gif ? 2 : 4;
            for (int i = 1; i <= count; i++) {
                int rgb = Integer.parseInt(pack[2], 16) + i * 0x10;
                byte[] image = gif ? gif(16, 16, rgb, 0xFFFFFF) : png(64, 64, rgb);
                String name = i + (gif ? ".gif" : "");
                entries.put(name, image);
                put(root, STICKERS + pack[0] + "/" + name, image);
            }
            entries.put("info.json", ("{\"itemType\":\"" + pack[0] + "\",\"itemCount\":" + count + "}").getBytes(StandardCharsets.UTF_8));
            byte[] zip = zip(entries);
            put(root, STICKERS + pack[0] + ".zip", zip);
            put(root, "material/icons/" + pack[0] + ".png", png(48, 48, Integer.parseInt(pack[2], 16)));
            items.append(items.length() == 0 ? "" : ",").append("{\"itemType\":\"").append(pack[0])
                    .append("\",\"iconURL\":\"icons/").append(pack[0]).append(".png\",\"isPro\":").append(pack[1])
                    .append(",\"sticker\":{\"itemRow\":4,\"itemCount\":").append(count)
                    .append(",\"packageSize\":").append(zip.length).append(",\"packageURL\":\"stickers/")
                    .append(pack[0]).append(".zip\",\"previewPath\":\"stickers/").append(pack[0])
                    .append("\",\"isLock\":0,\"stickerType\":").append(pack[3]).append("}}");
        }
        put(root, CONFIG + "sticker.json", ("{\"version\":1,\"lastUpdateTime\":\"stub\",\"items\":[" + items + "]}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void writeFonts(File root) throws IOException {
        byte[] font = Files.readAllBytes(findMachineFont().toPath());
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (String[] row : unnamed.FontLoader.FONT_TABLE) {
            entries.put("font/" + row[1], font);
        }
        put(root, RES + "fonts.zip", zip(entries));
    }

    private static void writeEffects(File root) throws IOException {
        Map<String, byte[]> frames = new LinkedHashMap<>();
        for (int i = 0; i < 3; i++) {
            frames.put(String.valueOf(i), png(64, 64, 0x00BCD4 + i * 0x200000));
        }
        byte[] zip = zip(frames);
        put(root, RES + "effect/screen_glow.zip", zip);
        put(root, "material/icons/screen_glow.png", png(48, 48, 0x00BCD4));
        put(root, CONFIG + "effect.json", ("{\"versionCode\":1,\"lastUpdateTime\":\"stub\",\"effectList\":[{\"filterID\":301,"
                + "\"stringKey\":\"screen_glow\",\"groupName\":\"Glow\",\"pngSize\":[3],\"loopIndex\":0,\"msKey\":0,"
                + "\"serverData\":{\"type\":4,\"serverID\":\"screen_glow.zip\",\"length\":" + zip.length + "},"
                + "\"isPro\":false,\"iconUrl\":\"icons/screen_glow.png\"}],\"effectTabList\":[{\"effectStartIndex\":0,"
                + "\"effectEndIndex\":0,\"effectName\":\"Glow\",\"isTabSelect\":true}]}").getBytes(StandardCharsets.UTF_8));
    }

    private static void writeMusic(File root) throws IOException {
        List<String> tracks = new ArrayList<>();
        String[][] tones = {{"tone_a", "440", "false"}, {"tone_b", "660", "true"}};
        for (String[] tone : tones) {
            byte[] wav = wav(Integer.parseInt(tone[1]), 8000, 1);
            put(root, RES + "music/" + tone[0] + ".wav", wav);
            tracks.add("{\"serverData\":{\"type\":6,\"serverID\":\"" + tone[0] + ".wav\",\"length\":" + wav.length
                    + "},\"musicName\":\"" + tone[0] + "\",\"displayName\":\"Tone " + tone[1] + " Hz\",\"duration\":\"00:01\","
                    + "\"isPro\":" + tone[2] + ",\"musician\":\"stub\"}");
        }
        put(root, CONFIG + "music.json", ("{\"versionCode\":1,\"lastUpdateTime\":\"stub\",\"normalMusicList\":[{\"groupName\":"
                + "\"Tones\",\"type\":0,\"musicList\":[" + String.join(",", tracks) + "]}],\"effectMusicList\":[]}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** The smallest font file this machine has. */
    static File findMachineFont() throws IOException {
        File found = null;
        String[] dirs = {"/usr/share/fonts", "/usr/local/share/fonts", "/system/fonts",
                System.getProperty("java.home") + "/lib/fonts"};
        for (String dir : dirs) {
            List<File> pending = new ArrayList<>();
            pending.add(new File(dir));
            while (!pending.isEmpty()) {
                File file = pending.remove(pending.size() - 1);
                File[] children = file.listFiles();
                if (children != null) {
                    pending.addAll(Arrays.asList(children));
                } else if (file.getName().matches("(?i).*\\.(ttf|otf)") && (found == null || file.length() < found.length())) {
                    found = file;
                }
            }
        }
        if (found == null) {
            throw new IOException("no font file on this machine");
        }
        return found;
    }

    private static void put(File root, String path, byte[] data) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A PNG of width x height pixels of one RGB colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        // The pixels go in stored (uncompressed) deflate blocks, so a file's length is the same
        // on every machine.
        byte[] pixels = raw.toByteArray();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        packed.write(new byte[]{0x78, 0x01});
        for (int offset = 0; offset < pixels.length; offset += 65535) {
            int length = Math.min(65535, pixels.length - offset);
            packed.write(offset + length == pixels.length ? 1 : 0);
            packed.write(new byte[]{(byte) length, (byte) (length >> 8), (byte) ~length, (byte) (~length >> 8)});
            packed.write(pixels, offset, length);
        }
        Adler32 adler = new Adler32();
        adler.update(pixels);
        new DataOutputStream(packed).writeInt((int) adler.getValue());
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A looping GIF of width x height pixels: two frames of 0.2 s, one of each RGB colour. */
    static byte[] gif(int width, int height, int first, int second) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("GIF89a".getBytes(StandardCharsets.US_ASCII));
        out.write(new byte[]{(byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8), (byte) 0x80, 0, 0});
        for (int rgb : new int[]{first, second}) {
            out.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        out.write(new byte[]{0x21, (byte) 0xFF, 11});
        out.write("NETSCAPE2.0".getBytes(StandardCharsets.US_ASCII));
        out.write(new byte[]{3, 1, 0, 0, 0});
        for (int index = 0; index < 2; index++) {
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, 20, 0, 0, 0, 0x2C, 0, 0, 0, 0});
            out.write(new byte[]{(byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8), 0, 2});
            // LZW codes of 3 bits, a clear code (4) before every two pixels so that the code size
            // never grows, then the end code (5).
            ByteArrayOutputStream codes = new ByteArrayOutputStream();
            int bits = 0;
            int count = 0;
            for (int pixel = 0; pixel <= width * height; pixel++) {
                int[] next = pixel == width * height ? new int[]{5} : pixel % 2 == 0 ? new int[]{4, index} : new int[]{index};
                for (int code : next) {
                    bits |= code << count;
                    count += 3;
                    while (count >= 8) {
                        codes.write(bits);
                        bits >>= 8;
                        count -= 8;
                    }
                }
            }
            if (count > 0) {
                codes.write(bits);
            }
            byte[] data = codes.toByteArray();
            for (int offset = 0; offset < data.length; offset += 255) {
                int length = Math.min(255, data.length - offset);
                out.write(length);
                out.write(data, offset, length);
            }
            out.write(0);
        }
        out.write(0x3B);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        stream.writeInt(data.length);
        stream.write(name);
        stream.write(data);
        stream.writeInt((int) crc.getValue());
    }

    /** A mono 16-bit PCM WAV of a sine tone at frequency Hz lasting seconds. */
    static byte[] wav(int frequency, int sampleRate, int seconds) throws IOException {
        int samples = sampleRate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(out);
        stream.writeBytes("RIFF");
        stream.writeInt(Integer.reverseBytes(36 + samples * 2));
        stream.writeBytes("WAVEfmt ");
        stream.writeInt(Integer.reverseBytes(16));
        stream.writeShort(Short.reverseBytes((short) 1));
        stream.writeShort(Short.reverseBytes((short) 1));
        stream.writeInt(Integer.reverseBytes(sampleRate));
        stream.writeInt(Integer.reverseBytes(sampleRate * 2));
        stream.writeShort(Short.reverseBytes((short) 2));
        stream.writeShort(Short.reverseBytes((short) 16));
        stream.writeBytes("data");
        stream.writeInt(Integer.reverseBytes(samples * 2));
        for (int i = 0; i < samples; i++) {
            short value = (short) (Math.sin(2 * Math.PI * frequency * i / sampleRate) * 12000);
            stream.writeShort(Short.reverseBytes(value));
        }
        return out.toByteArray();
    }
}
