/*
 * Part of the backend stand-in: the bytes it serves that are not JSON. Images are solid-colour
 * PNGs; APKs are small zip files (an APK is a zip) whose content follows the app's package and
 * version, so each version has its own bytes and MD5.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Binaries {

    private Binaries() {
    }

    static byte[] png(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = color.getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A colour from "#RRGGBB", or one derived from the text when it is not a colour. */
    static Color color(String hexOrName) {
        if (hexOrName != null && hexOrName.matches("#[0-9A-Fa-f]{6}")) {
            return new Color(Integer.parseInt(hexOrName.substring(1), 16));
        }
        int hash = hexOrName == null ? 0 : hexOrName.hashCode();
        return Color.getHSBColor((hash & 0xFFFF) / 65535f, 0.6f, 0.8f);
    }

    static byte[] apk(String packageName, String versionName, int versionCode) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(entry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\" android:versionCode=\"" + versionCode
                    + "\" android:versionName=\"" + versionName + "\"/>\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(entry("classes.dex"));
            byte[] code = new byte[4096];
            byte[] seed = (packageName + ":" + versionCode).getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < code.length; i++) {
                code[i] = (byte) (seed[i % seed.length] + i);
            }
            zip.write(code);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** An entry stamped with a fixed time, so the same input gives the same bytes. */
    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0L);
        return entry;
    }

    /** Lower-case hex, as the download library compares it. */
    static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
