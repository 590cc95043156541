/*
 * Sessions go into a shared map keyed by id before they run and leave it through sessionEnded;
 * this map is how cancel() and cancel(id) find them. cancel() walks a copy of the map's values, so
 * removals during the loop do not disturb it. Async runs use daemon threads from a cached pool, so
 * those threads do not keep the JVM alive.
 */
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for FFmpegKit (com.arthenica.ffmpegkit), which no registry here serves. Each command is
 * split into arguments as FFmpegKit does (white space separates, single or double quotes group) and
 * handed to Debian's ffmpeg through {@link FFmpegSession}. execute runs on the calling thread;
 * executeAsync runs on a worker thread and calls back there when the run ends.
 */
public final class FFmpegKit {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ffmpegkit");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<Long, FFmpegSession> RUNNING = new ConcurrentHashMap<>();

    private FFmpegKit() {
    }

    public static FFmpegSession execute(String command) {
        return executeWithArguments(parseArguments(command));
    }

    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = new FFmpegSession(arguments, null, null, null);
        RUNNING.put(session.getSessionId(), session);
        session.run();
        return session;
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        return executeWithArgumentsAsync(parseArguments(command), completeCallback, null, null);
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        return executeWithArgumentsAsync(parseArguments(command), completeCallback, logCallback, statisticsCallback);
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback) {
        return executeWithArgumentsAsync(arguments, completeCallback, null, null);
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                                                          LogCallback logCallback, StatisticsCallback statisticsCallback) {
        final FFmpegSession session = new FFmpegSession(arguments, completeCallback, logCallback, statisticsCallback);
        RUNNING.put(session.getSessionId(), session);
        EXECUTOR.execute(session::run);
        return session;
    }

    /** Cancels every running session. */
    public static void cancel() {
        for (FFmpegSession session : new ArrayList<>(RUNNING.values())) {
            session.cancel();
        }
    }

    public static void cancel(long sessionId) {
        FFmpegSession session = RUNNING.get(sessionId);
        if (session != null) {
            session.cancel();
        }
    }

    static void sessionEnded(FFmpegSession session) {
        RUNNING.remove(session.getSessionId());
    }

    /**
     * Splits a command line: white space separates arguments, text in single or double quotes
     * stays one argument (without the quotes).
     */
    public static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inSingle = false;
        boolean inDouble = false;
        boolean hasToken = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == '\'' && !inDouble) {
                inSingle = !inSingle;
                hasToken = true;
            } else if (c == '"' && !inSingle) {
                inDouble = !inDouble;
                hasToken = true;
            } else if (Character.isWhitespace(c) && !inSingle && !inDouble) {
                if (hasToken) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    hasToken = false;
                }
            } else {
                current.append(c);
                hasToken = true;
            }
        }
        if (hasToken) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }
}
