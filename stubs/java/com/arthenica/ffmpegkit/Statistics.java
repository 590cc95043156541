package com.arthenica.ffmpegkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for FFmpegKit's Statistics (com.arthenica.ffmpegkit), which no registry here serves: the
 * figures of one ffmpeg progress line ("frame= .. fps= .. size= .. time= .. bitrate= .. speed=").
 * Time is in milliseconds, size in bytes, bitrate in kbit/s.
 */
public class Statistics {

    private static final Pattern FRAME = Pattern.compile("frame=\\s*(\\d+)");
    private static final Pattern FPS = Pattern.compile("fps=\\s*([\\d.]+)");
    private static final Pattern SIZE = Pattern.compile("size=\\s*(\\d+)\\s*([kKmMgG]?i?B)");
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern BITRATE = Pattern.compile("bitrate=\\s*([\\d.]+)");
    private static final Pattern SPEED = Pattern.compile("speed=\\s*([\\d.]+)");

    private final long sessionId;
    private final int videoFrameNumber;
    private final float videoFps;
    private final long size;
    private final double time;
    private final double bitrate;
    private final double speed;

    /**
     * Takes no video quality, which FFmpegKit's Statistics also holds.
     */
    public Statistics(long sessionId, int videoFrameNumber, float videoFps, long size, double time,
                      double bitrate, double speed) {
        this.sessionId = sessionId;
        this.videoFrameNumber = videoFrameNumber;
        this.videoFps = videoFps;
        this.size = size;
        this.time = time;
        this.bitrate = bitrate;
        this.speed = speed;
    }

    /** The statistics of a progress line, or null when the line carries no time. */
    static Statistics parse(long sessionId, String line) {
        Matcher time = TIME.matcher(line);
        if (!time.find()) {
            return null;
        }
        double ms = (Integer.parseInt(time.group(2)) * 3600 + Integer.parseInt(time.group(3)) * 60
                + Double.parseDouble(time.group(4))) * 1000;
        if (!time.group(1).isEmpty()) {
            ms = -ms;
        }
        Matcher frame = FRAME.matcher(line);
        Matcher fps = FPS.matcher(line);
        Matcher size = SIZE.matcher(line);
        Matcher bitrate = BITRATE.matcher(line);
        Matcher speed = SPEED.matcher(line);
        // Size comes from the rounded progress text, so "size= 256kB" gives 262144 bytes, whereas
        // FFmpegKit gets ffmpeg's exact byte count natively.
        long bytes = 0;
        if (size.find()) {
            bytes = Long.parseLong(size.group(1));
            String unit = size.group(2).toLowerCase();
            if (unit.startsWith("k")) {
                bytes *= 1024;
            } else if (unit.startsWith("m")) {
                bytes *= 1024 * 1024;
            } else if (unit.startsWith("g")) {
                bytes *= 1024L * 1024 * 1024;
            }
        }
        return new Statistics(sessionId,
                frame.find() ? Integer.parseInt(frame.group(1)) : 0,
                fps.find() ? Float.parseFloat(fps.group(1)) : 0,
                bytes, ms,
                bitrate.find() ? Double.parseDouble(bitrate.group(1)) : 0,
                speed.find() ? Double.parseDouble(speed.group(1)) : 0);
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public float getVideoFps() {
        return videoFps;
    }

    public long getSize() {
        return size;
    }

    public double getTime() {
        return time;
    }

    public double getBitrate() {
        return bitrate;
    }

    public double getSpeed() {
        return speed;
    }
}
