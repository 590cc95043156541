package com.mg.dspsc.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Texts the stand-in derives from a request's own text: sentences, words, key words, rewrites,
 * answers and subtitles. The same input gives the same text.
 */
final class Texts {
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9]+|[\\p{IsHan}]");
    private static final Pattern SENTENCE_END = Pattern.compile("[。！？!?；;\\n]+");

    private Texts() {
    }

    static List<String> sentences(String text) {
        List<String> sentences = new ArrayList<>();
        for (String s : SENTENCE_END.split(text == null ? "" : text)) {
            if (!s.trim().isEmpty()) {
                sentences.add(s.trim());
            }
        }
        return sentences;
    }

    /** Latin words and single Chinese characters, in order. */
    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(text == null ? "" : text);
        while (m.find()) {
            words.add(m.group().toLowerCase(Locale.ROOT));
        }
        return words;
    }

    /**
     * Up to n key words: two-character pieces (or Latin words) seen more than once, the most
     * frequent first; then, to fill up, the pieces of the text taken two characters at a time.
     */
    static List<String> keywords(String text, int n) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        List<String> pairs = new ArrayList<>();
        List<String> words = words(text);
        int nextPair = 0;
        for (int i = 0; i < words.size(); i++) {
            String w = words.get(i);
            if (w.length() > 1) {
                counts.merge(w, 1, Integer::sum);
                pairs.add(w);
            } else if (i + 1 < words.size() && words.get(i + 1).length() == 1) {
                String pair = w + words.get(i + 1);
                counts.merge(pair, 1, Integer::sum);
                if (i >= nextPair) {
                    pairs.add(pair);
                    nextPair = i + 2;
                }
            }
        }
        List<String> keys = new ArrayList<>();
        counts.entrySet().stream().filter(e -> e.getValue() > 1).sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> keys.add(e.getKey()));
        for (String p : pairs) {
            if (!keys.contains(p)) {
                keys.add(p);
            }
        }
        return keys.subList(0, Math.min(n, keys.size()));
    }

    /** The first sentence, cut to max characters. */
    static String title(String text, int max) {
        List<String> sentences = sentences(text);
        String first = sentences.isEmpty() ? "" : sentences.get(0);
        return first.codePointCount(0, first.length()) <= max ? first : first.substring(0, first.offsetByCodePoints(0, max));
    }

    /**
     * The text rewritten: changeType 1 polishes (synonyms, tidy punctuation), 2 also turns the
     * clauses of each sentence around, 3 also opens sentences with connectives. intensity (1..5)
     * is how many synonyms of a sentence are swapped at most.
     */
    static String rewrite(String text, String changeType, int intensity, Map<String, String> synonyms, List<String> connectives) {
        StringBuilder out = new StringBuilder();
        int index = 0;
        for (String sentence : sentences(text)) {
            String s = swap(sentence, synonyms, Math.max(1, intensity));
            if ("2".equals(changeType) || "3".equals(changeType)) {
                List<String> clauses = new ArrayList<>(Arrays.asList(s.split("[，,]")));
                if (clauses.size() > 1) {
                    java.util.Collections.reverse(clauses);
                    s = String.join("，", clauses);
                }
            }
            if ("3".equals(changeType) && !connectives.isEmpty()) {
                s = connectives.get(Math.abs((sentence + index).hashCode()) % connectives.size()) + s;
            }
            out.append(s).append("。");
            index++;
        }
        return out.toString();
    }

    private static String swap(String sentence, Map<String, String> synonyms, int max) {
        String s = sentence;
        int swapped = 0;
        for (Map.Entry<String, String> e : synonyms.entrySet()) {
            if (swapped >= max) {
                break;
            }
            if (s.contains(e.getKey())) {
                s = s.replace(e.getKey(), e.getValue());
                swapped++;
            } else if (s.contains(e.getValue())) {
                s = s.replace(e.getValue(), e.getKey());
                swapped++;
            }
        }
        return s;
    }

    /** Subtitles of the text, its sentences spread evenly over seconds. */
    static String srt(String text, double seconds) {
        List<String> sentences = sentences(text);
        StringBuilder srt = new StringBuilder();
        double each = seconds / Math.max(1, sentences.size());
        for (int i = 0; i < sentences.size(); i++) {
            srt.append(i + 1).append('\n').append(time(i * each)).append(" --> ").append(time((i + 1) * each))
                    .append('\n').append(sentences.get(i)).append("\n\n");
        }
        return srt.toString();
    }

    private static String time(double seconds) {
        long ms = Math.round(seconds * 1000);
        return String.format(Locale.ROOT, "%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** The text cut into pieces of up to size characters, the way a stream sends it. */
    static List<String> chunks(String text, int size) {
        List<String> chunks = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int end = text.offsetByCodePoints(i, Math.min(size, text.codePointCount(i, text.length())));
            chunks.add(text.substring(i, end));
            i = end;
        }
        return chunks;
    }
}
