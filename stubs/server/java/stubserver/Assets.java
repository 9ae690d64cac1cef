// Stand-in for the files the app's backend/CDN serves (pet GIF zips, preview GIFs, images, cocos package):
// the real server and its assets can't be had and are not rebuilt; these are built at run time for runs and tests.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Assets {
    private Assets() {
    }

    /** Colour of state number i out of n: hues spread evenly, so every state differs. */
    static Color stateColor(int i, int n) {
        return Color.getHSBColor(i / (float) Math.max(n, 1), 0.85f, 0.9f);
    }

    /** A colour fixed by a name, for images that have no state. */
    static Color nameColor(String name) {
        return Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
    }

    /** A 64x64 image with a filled oval of the given colour on a transparent ground, as "gif" or "png". */
    static byte[] shape(Color color, String format) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setColor(color);
        g.fillOval(8, 8, 48, 48);
        g.setColor(color.darker());
        g.fillRect(24, 26, 16, 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(img, format, out)) {
                throw new IOException("no ImageIO writer for " + format);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A zip holding the given entries, in the map's order. */
    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A small HTML page. */
    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
