package com.mg.dspsc.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * String checks, colour parsing, and splitting long text into chunks for speech synthesis.
 */
public final class StringUtil {

    /**
     * Characters a chunk may end at: sentence ends first, then pauses.
     */
    private static final String DOTS = "。！？!?.；;…，,、：:\n";

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotBlank(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /**
     * A colour given with or without its leading '#' ("FFFFFF", "#80FF0000").
     */
    public static int parseColor(String color) {
        String value = color.trim();
        return Color.parseColor(value.startsWith("#") ? value : "#" + value);
    }

    /**
     * The length of text up to and including its last punctuation mark (see DOTS); the whole
     * length when it has none.
     */
    public static int getLastDotLocation(String text) {
        for (int i = text.length() - 1; i >= 0; i--) {
            if (DOTS.indexOf(text.charAt(i)) >= 0) {
                return i + 1;
            }
        }
        return text.length();
    }

    /**
     * Cuts text into chunks of at most maxLength characters, each cut at the chunk's last
     * punctuation mark when it has one. Blank chunks are left out.
     */
    public static List<String> splitLongText(String text, int maxLength) {
        List<String> chunks = new ArrayList<>();
        if (text == null || maxLength <= 0) {
            return chunks;
        }
        int start = 0;
        while (start < text.length()) {
            int end;
            if (text.length() - start > maxLength) {
                end = start + getLastDotLocation(text.substring(start, start + maxLength));
            } else {
                end = text.length();
            }
            String chunk = text.substring(start, end);
            if (isNotBlank(chunk)) {
                chunks.add(chunk.trim());
            }
            start = end;
        }
        return chunks;
    }

    /**
     * Splits text into sentences at punctuation marks, then joins neighbouring sentences while
     * the chunk stays within maxLength; a sentence longer than maxLength is cut into pieces of
     * maxLength. Blank pieces are left out.
     */
    public static List<String> splitLongText2(String text, int maxLength) {
        List<String> chunks = new ArrayList<>();
        if (text == null || maxLength <= 0) {
            return chunks;
        }
        List<String> sentences = new ArrayList<>();
        int from = 0;
        for (int i = 0; i < text.length(); i++) {
            if (DOTS.indexOf(text.charAt(i)) >= 0) {
                sentences.add(text.substring(from, i + 1));
                from = i + 1;
            }
        }
        if (from < text.length()) {
            sentences.add(text.substring(from));
        }
        StringBuilder current = new StringBuilder();
        for (String sentence : sentences) {
            if (current.length() + sentence.length() <= maxLength) {
                current.append(sentence);
                continue;
            }
            addChunk(chunks, current.toString());
            current.setLength(0);
            while (sentence.length() > maxLength) {
                addChunk(chunks, sentence.substring(0, maxLength));
                sentence = sentence.substring(maxLength);
            }
            current.append(sentence);
        }
        addChunk(chunks, current.toString());
        return chunks;
    }

    private static void addChunk(List<String> chunks, String chunk) {
        if (isNotBlank(chunk)) {
            chunks.add(chunk.trim());
        }
    }
}
