package com.mg.dspsc.utils;

/**
 * Removes emoji and other characters outside the Basic Multilingual Plane or in the symbol blocks
 * that speech synthesis cannot read.
 */
public class EmojiFilter {

    private EmojiFilter() {
    }

    /**
     * Returns the text without emoji; null stays null.
     */
    public static String filterEmoji(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            if (!isEmoji(codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF // supplementary planes: emoticons, pictographs, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // miscellaneous symbols, dingbats
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // variation selectors
                || codePoint == 0x200D // zero width joiner of emoji sequences
                || codePoint == 0x20E3; // combining enclosing keycap
    }
}
