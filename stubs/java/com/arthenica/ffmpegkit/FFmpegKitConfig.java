package com.arthenica.ffmpegkit;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for FFmpegKitConfig (com.arthenica.ffmpegkit), which no registry here serves.
 * setFontDirectoryList writes a fontconfig file (the given folders, plus the family-name
 * mapping as aliases) into the app's cache folder; every later ffmpeg run gets it through
 * FONTCONFIG_FILE, so subtitle filters find those fonts. Global log and statistics callbacks
 * receive the lines of every session.
 */
public final class FFmpegKitConfig {

    private static volatile String fontConfigFile;
    private static volatile LogCallback globalLogCallback;
    private static volatile StatisticsCallback globalStatisticsCallback;

    private FFmpegKitConfig() {
    }

    public static void setFontDirectory(Context context, String fontDirectoryPath, Map<String, String> fontNameMapping) {
        setFontDirectoryList(context, java.util.Collections.singletonList(fontDirectoryPath), fontNameMapping);
    }

    public static void setFontDirectoryList(Context context, List<String> fontDirectoryList, Map<String, String> fontNameMapping) {
        File dir = new File(context.getCacheDir(), "fontconfig");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "fonts.conf");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write("<?xml version=\"1.0\"?>\n<!DOCTYPE fontconfig SYSTEM \"fonts.dtd\">\n<fontconfig>\n");
            for (String directory : fontDirectoryList) {
                out.write("  <dir>" + xml(directory) + "</dir>\n");
            }
            out.write("  <include ignore_missing=\"yes\">/etc/fonts/fonts.conf</include>\n");
            if (fontNameMapping != null) {
                for (Map.Entry<String, String> entry : fontNameMapping.entrySet()) {
                    out.write("  <match target=\"pattern\">\n");
                    out.write("    <test qual=\"any\" name=\"family\"><string>" + xml(entry.getKey()) + "</string></test>\n");
                    out.write("    <edit name=\"family\" mode=\"assign\" binding=\"same\"><string>"
                            + xml(entry.getValue()) + "</string></edit>\n");
                    out.write("  </match>\n");
                }
            }
            out.write("</fontconfig>\n");
        } catch (IOException e) {
            return;
        }
        fontConfigFile = file.getAbsolutePath();
    }

    static String getFontConfigFile() {
        return fontConfigFile;
    }

    public static void enableLogCallback(LogCallback callback) {
        globalLogCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        globalStatisticsCallback = callback;
    }

    /**
     * No line reaches logcat here, whereas FFmpegKit by default prints lines that no callback
     * takes to logcat.
     */
    static void deliverLog(Log log) {
        LogCallback callback = globalLogCallback;
        if (callback != null) {
            callback.apply(log);
        }
    }

    static void deliverStatistics(Statistics statistics) {
        StatisticsCallback callback = globalStatisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }

    /** The arguments as one command line, quoting those that hold white space. */
    public static String argumentsToString(String[] arguments) {
        StringBuilder text = new StringBuilder();
        for (String argument : arguments) {
            if (text.length() > 0) {
                text.append(' ');
            }
            boolean quote = argument.isEmpty() || argument.matches(".*\\s.*");
            text.append(quote ? "\"" + argument + "\"" : argument);
        }
        return text.toString();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
