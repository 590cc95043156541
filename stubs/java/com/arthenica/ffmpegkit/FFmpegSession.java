/*
 * Starts ffmpeg as a child process and rebuilds its logs and statistics by parsing the merged
 * stdout and stderr text, whereas FFmpegKit runs ffmpeg inside the app process and receives both
 * through native callbacks.
 */
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for FFmpegKit's FFmpegSession (com.arthenica.ffmpegkit), which no registry here serves.
 * One run of Debian's ffmpeg (/usr/bin/ffmpeg, or the FFMPEG_BINARY environment variable) with
 * the session's arguments: every line it prints becomes a log entry (and statistics for progress
 * lines), its exit code the return code; a cancelled run ends with 255.
 */
public class FFmpegSession {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long sessionId = NEXT_ID.getAndIncrement();
    private final String[] arguments;
    private final FFmpegSessionCompleteCallback completeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private final List<Log> logs = Collections.synchronizedList(new ArrayList<>());
    private final List<Statistics> statistics = Collections.synchronizedList(new ArrayList<>());
    private final Date createTime = new Date();
    private volatile Date startTime;
    private volatile Date endTime;
    private volatile SessionState state = SessionState.CREATED;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;
    private volatile Process process;
    private volatile boolean cancelled;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                  LogCallback logCallback, StatisticsCallback statisticsCallback) {
        this.arguments = arguments;
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    void run() {
        startTime = new Date();
        state = SessionState.RUNNING;
        try {
            List<String> command = new ArrayList<>();
            String binary = System.getenv("FFMPEG_BINARY");
            command.add(binary == null || binary.isEmpty() ? "/usr/bin/ffmpeg" : binary);
            command.add("-nostdin");
            command.addAll(Arrays.asList(arguments));
            ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
            String fontConfig = FFmpegKitConfig.getFontConfigFile();
            if (fontConfig != null) {
                Map<String, String> env = builder.environment();
                env.put("FONTCONFIG_FILE", fontConfig);
            }
            synchronized (this) {
                if (cancelled) {
                    finish(new ReturnCode(ReturnCode.CANCEL));
                    return;
                }
                process = builder.start();
            }
            readOutput(process);
            int exit = process.waitFor();
            finish(new ReturnCode(cancelled ? ReturnCode.CANCEL : exit));
        } catch (IOException e) {
            if (cancelled) {
                finish(new ReturnCode(ReturnCode.CANCEL));
                return;
            }
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            failStackTrace = trace.toString();
            endTime = new Date();
            state = SessionState.FAILED;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            if (process != null) {
                process.destroy();
            }
            finish(new ReturnCode(ReturnCode.CANCEL));
        } finally {
            FFmpegKit.sessionEnded(this);
            if (completeCallback != null) {
                completeCallback.apply(this);
            }
        }
    }

    private void finish(ReturnCode code) {
        returnCode = code;
        endTime = new Date();
        state = SessionState.COMPLETED;
    }

    /** ffmpeg ends progress lines with a carriage return, other lines with a line feed. */
    private void readOutput(Process running) throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(running.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n' || c == '\r') {
                    addLine(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            addLine(line.toString());
        }
    }

    private void addLine(String text) {
        if (text.isEmpty()) {
            return;
        }
        Log log = new Log(sessionId, Level.AV_LOG_INFO, text + "\n");
        logs.add(log);
        if (logCallback != null) {
            logCallback.apply(log);
        }
        FFmpegKitConfig.deliverLog(log);
        Statistics stats = Statistics.parse(sessionId, text);
        if (stats != null) {
            statistics.add(stats);
            if (statisticsCallback != null) {
                statisticsCallback.apply(stats);
            }
            FFmpegKitConfig.deliverStatistics(stats);
        }
    }

    /**
     * Stops ffmpeg by destroying the child process, not through FFmpegKit's native cancel of the
     * running session; a run that has not started its process yet sees the flag and ends with 255
     * without launching.
     */
    synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    public long getSessionId() {
        return sessionId;
    }

    public String[] getArguments() {
        return arguments.clone();
    }

    public String getCommand() {
        return FFmpegKitConfig.argumentsToString(arguments);
    }

    public SessionState getState() {
        return state;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    /** Run time in milliseconds, 0 before the run ends. */
    public long getDuration() {
        Date start = startTime;
        Date end = endTime;
        return start == null || end == null ? 0 : end.getTime() - start.getTime();
    }

    public List<Log> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /**
     * Returns at once with the lines read so far, whereas FFmpegKit's getAllLogs first waits a
     * bounded time for log lines still being delivered.
     */
    public List<Log> getAllLogs() {
        return getLogs();
    }

    public String getLogsAsString() {
        StringBuilder text = new StringBuilder();
        for (Log log : getLogs()) {
            text.append(log.getMessage());
        }
        return text.toString();
    }

    public String getAllLogsAsString() {
        return getLogsAsString();
    }

    public String getOutput() {
        return getLogsAsString();
    }

    public List<Statistics> getStatistics() {
        synchronized (statistics) {
            return new ArrayList<>(statistics);
        }
    }

    public Statistics getLastReceivedStatistics() {
        synchronized (statistics) {
            return statistics.isEmpty() ? null : statistics.get(statistics.size() - 1);
        }
    }

    public FFmpegSessionCompleteCallback getCompleteCallback() {
        return completeCallback;
    }
}
