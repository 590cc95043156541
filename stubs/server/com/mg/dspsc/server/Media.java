package com.mg.dspsc.server;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Media the stand-in makes from a request's input: pictures drawn as plain shapes (java.awt),
 * audio and video built with Debian's ffmpeg. The same input gives the same media. The words of
 * an uploaded picture are read with Debian's tesseract.
 */
final class Media {
    private static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final String FFPROBE = "/usr/bin/ffprobe";
    private static final String TESSERACT = "/usr/bin/tesseract";

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Media() {
    }

    /** A colour taken from the text, the same for the same text. */
    static Color color(String text, int salt) {
        int h = (text + "#" + salt).hashCode();
        return Color.getHSBColor((h & 0xffff) / 65535f, 0.45f + ((h >>> 16) & 0xff) / 600f, 0.85f);
    }

    static String hex(Color c) {
        return String.format("0x%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    /**
     * A picture of the text: a background in its colour and one shape per word (characters for
     * Chinese), placed and coloured from that word.
     */
    static void picture(String text, int width, int height, File out) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color(text, 0));
        g.fillRect(0, 0, width, height);
        shapes(g, text, width, height);
        g.dispose();
        mkdirs(out);
        ImageIO.write(image, "png", out);
    }

    /**
     * The picture source redrawn at width x height (cropped to fill) in the text's look: washed
     * with its colour, with the text's shapes laid over it half transparent.
     */
    static void restyle(File source, String text, int width, int height, File out) throws IOException {
        BufferedImage in = ImageIO.read(source);
        if (in == null) {
            throw new IOException("unreadable picture " + source.getName());
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        double scale = Math.max((double) width / in.getWidth(), (double) height / in.getHeight());
        int w = (int) Math.ceil(in.getWidth() * scale);
        int h = (int) Math.ceil(in.getHeight() * scale);
        g.drawImage(in, (width - w) / 2, (height - h) / 2, w, h, null);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
        g.setColor(color(text, 0));
        g.fillRect(0, 0, width, height);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        shapes(g, text, width, height);
        g.dispose();
        mkdirs(out);
        ImageIO.write(image, "png", out);
    }

    /** One shape per word of the text, placed and coloured from that word. */
    private static void shapes(Graphics2D g, String text, int width, int height) {
        List<String> words = Texts.words(text);
        int unit = Math.min(width, height);
        for (int i = 0; i < words.size() && i < 24; i++) {
            String word = words.get(i);
            int h = Math.abs((word + i).hashCode());
            int size = unit / 8 + h % (unit / 4);
            int x = h % Math.max(1, width - size);
            int y = (h / 7) % Math.max(1, height - size);
            g.setColor(color(word, i + 1));
            switch (h % 3) {
                case 0:
                    g.fillOval(x, y, size, size);
                    break;
                case 1:
                    g.fillRect(x, y, size, size * 2 / 3);
                    break;
                default:
                    g.setStroke(new BasicStroke(Math.max(2, unit / 60f)));
                    g.drawLine(x, y, x + size, y + size / 2);
                    break;
            }
        }
    }

    /** A tone of the text's pitch, about a quarter second per character (2 to 60 s). */
    static void audio(String text, File out) throws IOException {
        double seconds = seconds(text);
        int frequency = 220 + Math.abs(text.hashCode()) % 660;
        ffmpeg(out, "-f", "lavfi", "-i", "sine=frequency=" + frequency + ":duration=" + seconds, "-q:a", "5");
    }

    static double seconds(String text) {
        return Math.max(2, Math.min(60, text.codePointCount(0, text.length()) * 0.25));
    }

    /**
     * A width x height video showing each picture (letterboxed) for the same time, with sound as
     * its audio (cut to the pictures' time), or the text's tone when sound is null.
     */
    static void slideshow(List<File> pictures, String text, File sound, int width, int height, File out) throws IOException {
        double each = Math.max(1, seconds(text) / Math.max(1, pictures.size()));
        File list = new File(out.getPath() + ".txt");
        // the concat input reads one picture format at one size: each picture fitted into a PNG
        List<File> frames = new ArrayList<>();
        StringBuilder concat = new StringBuilder();
        for (File picture : pictures) {
            File frame = new File(out.getPath() + "." + frames.size() + ".png");
            fit(picture, width, height, frame);
            frames.add(frame);
            concat.append("file '").append(frame.getAbsolutePath()).append("'\nduration ").append(each).append('\n');
        }
        concat.append("file '").append(frames.get(frames.size() - 1).getAbsolutePath()).append("'\n");
        mkdirs(list);
        Files.write(list.toPath(), concat.toString().getBytes(StandardCharsets.UTF_8));
        int frequency = 220 + Math.abs(text.hashCode()) % 660;
        List<String> audio = sound != null ? Arrays.asList("-i", sound.getPath())
                : Arrays.asList("-f", "lavfi", "-i", "sine=frequency=" + frequency + ":duration=" + each * pictures.size());
        try {
            List<String> args = new ArrayList<>(Arrays.asList("-f", "concat", "-safe", "0", "-i", list.getPath()));
            args.addAll(audio);
            args.addAll(Arrays.asList(
                    "-t", String.valueOf(each * pictures.size()), "-vf", "fps=10",
                    "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac"));
            ffmpeg(out, args.toArray(new String[0]));
        } finally {
            list.delete();
            frames.forEach(File::delete);
        }
    }

    /** The picture scaled into width x height, centred on black, as PNG. */
    private static void fit(File picture, int width, int height, File out) throws IOException {
        BufferedImage in = ImageIO.read(picture);
        if (in == null) {
            throw new IOException("unreadable picture " + picture.getName());
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        double scale = Math.min((double) width / in.getWidth(), (double) height / in.getHeight());
        int w = (int) Math.round(in.getWidth() * scale);
        int h = (int) Math.round(in.getHeight() * scale);
        g.drawImage(in, (width - w) / 2, (height - h) / 2, w, h, null);
        g.dispose();
        mkdirs(out);
        ImageIO.write(image, "png", out);
    }

    /** A video of the text: its colour, a moving bar, and its tone. */
    static void video(String text, int width, int height, File out) throws IOException {
        double seconds = seconds(text);
        Color c = color(text, 0);
        int frequency = 220 + Math.abs(text.hashCode()) % 660;
        ffmpeg(out, "-f", "lavfi", "-i", "color=c=" + hex(c) + ":s=" + width + "x" + height + ":d=" + seconds + ":r=10",
                "-f", "lavfi", "-i", "sine=frequency=" + frequency + ":duration=" + seconds,
                "-vf", "drawbox=x=mod(t*" + width / 4 + "\\," + width + "):y=" + height / 3 + ":w=" + width / 6
                        + ":h=" + height / 3 + ":color=" + hex(color(text, 1)) + ":t=fill",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
    }

    /** The video scaled into width x height (letterboxed), at most 15 s. */
    static void recut(File in, int width, int height, File out) throws IOException {
        ffmpeg(out, "-i", in.getPath(), "-t", "15", "-vf", "scale=" + width + ":" + height
                        + ":force_original_aspect_ratio=decrease,pad=" + width + ":" + height + ":(ow-iw)/2:(oh-ih)/2,fps=10",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac");
    }

    /** The video with the box x, y, w, h (pixels of the video) blurred, e.g. to hide subtitles. */
    static void blur(File in, int x, int y, int w, int h, File out) throws IOException {
        ffmpeg(out, "-i", in.getPath(), "-filter_complex", "[0:v]crop=" + w + ":" + h + ":" + x + ":" + y
                        // the radius may be at most half the box's smaller side in the half-size chroma planes
                        + ",boxblur=" + Math.max(1, Math.min(10, Math.min(w, h) / 4 - 1)) + "[b];[0:v][b]overlay=" + x + ":" + y,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "copy");
    }

    /** The sound of a media file as mp3. */
    static void extractAudio(File in, File out) throws IOException {
        ffmpeg(out, "-i", in.getPath(), "-vn", "-q:a", "5");
    }

    /** The printed words of a picture (Chinese and English), read with Debian's tesseract; "" when none. */
    static String words(File picture) throws IOException {
        ProcessBuilder b = new ProcessBuilder(TESSERACT, picture.getPath(), "stdout", "-l", "chi_sim+eng");
        b.environment().put("OMP_THREAD_LIMIT", "1"); // one core: other builds share the machine
        Process p = b.redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        wait(p);
        // tesseract spaces Chinese characters apart and ends with blank lines
        return output.replaceAll("(?<=\\p{IsHan}) +(?=\\p{IsHan})", "").trim();
    }

    /** The first video stream's width and height, or null. */
    static int[] size(File media) throws IOException {
        Process p = new ProcessBuilder(FFPROBE, "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", media.getPath()).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        wait(p);
        String[] parts = output.split(",");
        try {
            return parts.length == 2 ? new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The media's duration (s) and whether it has sound, or null when ffprobe can't read it. */
    static double[] probe(File media) throws IOException {
        Process p = new ProcessBuilder(FFPROBE, "-v", "error", "-show_entries", "format=duration:stream=codec_type",
                "-of", "default=nw=1", media.getPath()).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        wait(p);
        double duration = -1;
        double audio = 0;
        for (String line : output.split("\n")) {
            if (line.startsWith("duration=")) {
                try {
                    duration = Double.parseDouble(line.substring(9).trim());
                } catch (NumberFormatException e) {
                    duration = -1;
                }
            } else if (line.trim().equals("codec_type=audio")) {
                audio = 1;
            }
        }
        return duration < 0 ? null : new double[]{duration, audio};
    }

    private static void ffmpeg(File out, String... args) throws IOException {
        mkdirs(out);
        List<String> command = new ArrayList<>(Arrays.asList(FFMPEG, "-y", "-v", "error"));
        command.addAll(Arrays.asList(args));
        command.add(out.getPath());
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (wait(p) != 0 || !out.isFile()) {
            throw new IOException("ffmpeg failed: " + output);
        }
    }

    private static int wait(Process p) throws IOException {
        try {
            if (!p.waitFor(120, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IOException("ffmpeg took too long");
            }
            return p.exitValue();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static void mkdirs(File out) throws IOException {
        File dir = out.getAbsoluteFile().getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
    }
}
