/*
 * Base class for text-to-speech synthesizers. It prepares the text for a request, splits it at
 * bracketed pause markers such as "[2秒]", tracks progress and retry counters, and manages the
 * numbered segment files and the merged synthesizer file under the tmp path. start() stamps the
 * TtsData, loads the text and the silence bytes, resets every counter, creates a fresh
 * pendingQueue, and then calls the subclass hooks onBegin and synthesizeNext. Results go out
 * through TtsCallback: onTaskResult picks the finishing path, and saveDuration records the audio
 * length and reports completion. sharedIndex is static, so its value is shared by every instance.
 */
package com.mg.dspsc.anchor;

import android.content.Context;

import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.manager.AppExecutors;
import com.mg.dspsc.manager.AudioUtils;
import com.mg.dspsc.utils.Base64DES;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.ControlQueue;
import com.mg.dspsc.utils.EmojiFilter;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractTtsSynthesizer {

    public static final int CODE_SYNTH_DONE = 10000;
    public static final int CODE_MIX_DONE = 10001;
    /**
     * Static, so one value serves every synthesizer; each start() sets it back to 0, for all
     * instances at once.
     */
    public static int sharedIndex = 0;
    public static int defaultLimit = 300;
    /**
     * Starts empty; checkTaskFile compares it with the "taskId" entry of a task result.
     */
    public String taskId;
    /**
     * Receives the synthesizer's events: onStatus(1) after segments are gathered or a single
     * result is copied, onStatus(2) after encoding, onComplete(0, "") once the duration is stored
     * or at once in resume mode, and onDone after stop().
     */
    public interface TtsCallback {
        void onSegment(int index, String text);
        void onProgress(int percent);
        void onData(TtsData data, int status) throws IOException;
        void onComplete(int status, String message);
        void onError(String error);
        void onRetry();
        void onStart(int totalLength);
        void onRange(int rangeTotal, int current);
        void onStatus(int status);
        void onDone();
    }
    public int totalCount;
    public int segmentCount;
    int lastSplitIndex;
    public int retryCount;
    /**
     * start() sets this to 3; processNext retries only while retryCount is below it, and only when
     * segmented is true.
     */
    public int maxRetry;
    public int processedSize;
    /**
     * startProgress and endProgress bound the span of text that calcProgress reports on; start()
     * sets both to 0.
     */
    public int startProgress;
    public int endProgress;
    public boolean stopped;
    public int currentSegment;
    protected int fileCount;
    protected int chunkIndex;
    protected int lastIndex2;
    public boolean running;
    /**
     * When true, start() keeps the lrc file, prepare() derives fileIndex from the files already in
     * the tmp directory, and onTaskResult reports completion without touching any file.
     */
    public boolean resumeMode;
    /**
     * When true, processNext counts retries against maxRetry and onTaskResult does not send
     * onStatus(1).
     */
    public boolean segmented;
    public boolean autoResume;
    protected int errorCount2;
    protected boolean enabled;
    /**
     * Holds the pause numbers found in the text, consumed in order by computeSegmentLength;
     * start() replaces it, so computeSegmentLength needs start() to have run first.
     */
    ControlQueue pendingQueue;
    boolean initialized;
    boolean ready;
    public boolean isPrepared;
    protected Context context;
    public int fileIndex;
    public TtsData ttsData;
    protected String sourceText;
    protected String processedText;
    public boolean mixed;
    /**
     * Bytes of delay.mp3 from the sign path, read by start(); writeSilence writes them once per
     * copy.
     */
    byte[] delayBytes;
    protected TtsCallback callback;
    protected AnchorManager anchorManager;
    protected AnchorDetailWrapper anchor;
    /**
     * Rebuilt from scratch by each call to splitTextWithDelay or splitTextLegacy.
     */
    protected List<SplitText> splitTexts;
    /** 当前语音角色 ID，用于选择音频格式 */
    String voicePersonId;

    public final void setCallback(TtsCallback callback) { this.callback = callback; }

    /**
     * Both anchor and voicePersonId come from the voice person id in CommonSetting at construction
     * time, so a later change of voice needs a new instance; rawPath reads voicePersonId.
     */
    public AbstractTtsSynthesizer(Context context) {
        this.taskId = "";
        this.fileCount = 0;
        this.chunkIndex = 0;
        this.lastIndex2 = 0;
        this.enabled = true;
        this.lastSplitIndex = -1;
        this.resumeMode = false;
        this.segmented = false;
        this.autoResume = true;
        this.isPrepared = false;
        this.fileIndex = 0;
        this.splitTexts = new ArrayList();
        this.mixed = false;
        this.initialized = false;
        this.ready = false;
        this.context = context;
        this.anchorManager = AnchorManager.getInstance();
        this.anchor = this.anchorManager.findAnchorById(CommonSetting.instance().getVoicePersonId());
        this.voicePersonId = CommonSetting.instance().getVoicePersonId();
    }

    /**
     * Checks the tmp segment paths ".0.mp3" up to ".(fileCount-1).mp3" for non-empty files, then
     * sends onStatus(1); callback must be set.
     */
    public void collectSegments() {
        ArrayList segmentFiles = new ArrayList();
        for (int i = 0; i < this.fileCount; i++) {
            if (FileUtil.getFileSize(this.context, CommonConfig.getTmpPath() + "." + i + ".mp3") > 0) {
                segmentFiles.add(CommonConfig.getTmpPath() + "." + i + ".mp3");
            }
        }
        this.callback.onStatus(1);
    }

    /**
     * Gives the current data a fresh file timestamp; does nothing when no data has been prepared.
     */
    public void refreshTtsData() {
        if (this.ttsData != null) {
            this.ttsData.fileTime = TimeFormatter.getFileTimeStamp();
        }
    }

    /**
     * Names the output from the voice data path, fileTime and "raw", so a fileTime of X gives
     * "<voice data path>Xraw.mykj". Only an existing synthesizer file is encoded and recorded in
     * rawPcmFileName. onStatus(2) is sent either way.
     */
    public void encodeAndFinish() {
        if (this.ttsData == null) {
            return;
        }
        String rawFilename = String.format("%s%sraw", CommonConfig.getVoiceDataPath(), this.ttsData.fileTime);
        String synthPath = synthesizerPath();
        if (FileUtil.isExist(synthPath)) {
            Base64DES.encodeToFile(synthPath, rawFilename + ".mykj");
            this.ttsData.rawPcmFileName = rawFilename + ".mykj";
        }
        this.callback.onStatus(2);
    }

    /**
     * Index 3 gives "<tmp path>.3.mp3", the same naming collectSegments scans and onTaskResult
     * copies for index 0.
     */
    protected String segmentMp3Path(int segmentIndex) {
        return CommonConfig.getTmpPath() + "." + segmentIndex + ".mp3";
    }

    protected String segmentPcmPath(int segmentIndex) {
        return CommonConfig.getTmpPath() + "." + segmentIndex + ".pcm";
    }

    /**
     * Percentage reached: the start offset as a share of the text, plus loopCount steps each worth
     * the segment's share. Example: text length 200, startProgress 50, endProgress 100, loopCount
     * 10 gives 25 + 10 × 0.25 = 27.5, which is truncated to 27. Needs setText to have run, since
     * sourceText is read.
     */
    public int calcProgress(int loopCount) {
        int totalLength = this.sourceText.length();
        int segmentLength = this.endProgress - this.startProgress;
        return (int)(this.startProgress * 1.0 / this.sourceText.length() * 100.0 + loopCount * (segmentLength * 1.0 / totalLength));
    }

    /**
     * Makes sure the tmp directory exists and deletes the merged synthesizer file, so the next
     * write starts from empty.
     */
    public void clearSynth() {
        File tmpDir = new File(CommonConfig.getTmpPath());
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        FileUtil.deleteFileFromPath(synthesizerPath());
    }

    /**
     * Makes sure the tmp directory exists, then deletes the lrc file in the voice data path.
     */
    public void resetTmp() {
        File tmpDir = new File(CommonConfig.getTmpPath());
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        FileUtil.deleteFileFromPath(lrcPath());
    }

    /**
     * Voice ids containing "bd_" get a .pcm raw file; all others get .mp3.
     */
    public String rawPath() {
        if (this.voicePersonId.contains("bd_")) {
            return CommonConfig.getVoiceDataPath() + "raw.pcm";
        }
        return CommonConfig.getVoiceDataPath() + "raw.mp3";
    }

    public String synthesizerPath() {
        return CommonConfig.getTmpPath() + ".synthesizer.mp3";
    }

    public String lrcPath() {
        return CommonConfig.getVoiceDataPath() + "lrc.lrc";
    }

    public String mixPath() {
        return CommonConfig.getVoiceDataPath() + "mix.pcm";
    }

    /**
     * "\n" is replaced first, so "\r\n" is left as "\r "; collapseSpaces then folds that, and any
     * other whitespace run, into one space. The literal "|&|" is removed. If a replace throws, the
     * text as processed so far goes to the emoji filter.
     */
    public static String cleanText(String text) {
        try {
            text = text.replaceAll("\n", " ").replaceAll("\r\n", " ").replaceAll("\u00a0", " ")
                .replaceAll("\u3000", " ").replaceAll("\\|&\\|", "");
            text = collapseSpaces(text);
        } catch (Exception e) {
            // ignore
        }
        return EmojiFilter.filterEmoji(text);
    }

    /**
     * The text as a synthesis request sends it, prepared as setText prepares it: cleanText, then
     * normalizeText. The creators also call it formatText, preprocessText, encodeText and
     * toPauseText.
     */
    public static String normalizeText(String text) {
        return normalizeText(cleanText(text), true);
    }

    public static String formatText(String text) {
        return normalizeText(text);
    }

    public static String preprocessText(String text) {
        return normalizeText(text);
    }

    public static String encodeText(String text) {
        return normalizeText(text);
    }

    public static String toPauseText(String text) {
        return normalizeText(text);
    }

    /**
     * Splits text at runs of pause markers. Example: "你好[2秒]世界[1秒][0.5秒]再见" gives sections 你好, 世界
     * and 再见. The two matches are "[2秒]" (2 s) and "[1秒][0.5秒]" (1.5 s, because adjacent markers
     * form one match). The loop adds 你好 with delay 2 and 世界 with delay 1.5, and the tail adds 再见
     * with delay 0. A leading marker meets an empty first section with no earlier entry, so its
     * pause is dropped. Returns the total chunk count.
     */
    protected int splitTextWithDelay(String text, int maxChunkSize) {
        String cleanedText = EmojiFilter.filterEmoji(text);
        this.splitTexts.clear();
        Matcher timeMatcher = Pattern.compile("(\\[(\\d+(.\\d+)?)秒\\])+").matcher(cleanedText);
        String[] sections = cleanedText.split("(\\[(\\d+(.\\d+)?)秒\\])+");
        int i = 0;
        int totalChunks = 0;
        while (timeMatcher.find()) {
            SplitText stvs = new SplitText();
            stvs.setIndex(i);
            float silenceSeconds = 0.0f;
            // Splitting on 秒 and the brackets leaves the numbers and empty strings; "[1秒][0.5秒]"
            // yields "", "1", "", "", "0.5", which sum to 1.5.
            for (String timePart : timeMatcher.group().split("[秒\\[\\]]")) {
                if (!StringUtil.isEmpty(timePart)) {
                    silenceSeconds += Float.parseFloat(timePart);
                }
            }
            // A section that is blank after normalizing and dropping commas gets no entry. Its
            // pause is added to the previous entry, when there is one.
            if (i < sections.length && !StringUtil.isEmpty(normalizeText(sections[i], true).replace(",", "").trim())) {
                List<String> chunks = StringUtil.splitLongText2(sections[i], maxChunkSize);
                if (!chunks.isEmpty()) {
                    stvs.setTexts(chunks);
                    stvs.setDelay(silenceSeconds);
                    this.splitTexts.add(stvs);
                    totalChunks += stvs.getTexts().size();
                    // delayFrame is the running chunk total including this entry; entries with 2
                    // and then 3 chunks get 2 and 5.
                    stvs.setDelayFrame(totalChunks);
                }
            } else if (!this.splitTexts.isEmpty()) {
                SplitText lastStvs = this.splitTexts.get(this.splitTexts.size() - 1);
                lastStvs.setDelay(lastStvs.getDelay() + silenceSeconds);
            }
            i++;
        }
        // The text after the last marker, or the whole text when there is none, gets delay 0 and
        // no delayFrame. It is added without the blank check used above.
        if (i < sections.length) {
            SplitText stvs = new SplitText();
            stvs.setDelay(0.0f);
            stvs.setTexts(StringUtil.splitLongText2(sections[i], maxChunkSize));
            stvs.setIndex(i);
            this.splitTexts.add(stvs);
            totalChunks += stvs.getTexts().size();
        }
        return totalChunks;
    }

    /**
     * sourceText, the cleaned text, is what calcProgress measures; processedText also goes through
     * normalizeText.
     */
    public void setText(String text) {
        this.sourceText = cleanText(text);
        this.processedText = normalizeText(this.sourceText, true);
    }

    /**
     * prepare must come first, since it sets ttsData and fileIndex that the later steps rely on.
     * The queue and counters are reset before onBegin and synthesizeNext, so the subclass starts
     * from a clean state.
     */
    public void start(TtsData ttsData) {
        prepare(ttsData);
        if (!this.resumeMode) {
            resetTmp();
        }
        setText(ttsData.text);
        loadDelayBytes();
        this.ready = false;
        this.startProgress = 0;
        this.endProgress = 0;
        this.currentSegment = 0;
        sharedIndex = 0;
        this.chunkIndex = 0;
        this.segmentCount = 0;
        this.errorCount2 = 0;
        this.processedSize = 0;
        this.lastIndex2 = 0;
        this.totalCount = 0;
        this.running = false;
        this.retryCount = 0;
        this.maxRetry = 3;
        this.stopped = false;
        this.pendingQueue = new ControlQueue();
        onBegin();
        synthesizeNext();
    }

    /**
     * stopped is set before onCancel, so a processNext that runs afterwards will not call
     * synthesizeNext again; onDone is sent only when a callback is set.
     */
    public void stop() {
        this.stopped = true;
        onCancel();
        this.running = false;
        if (this.callback != null) {
            this.callback.onDone();
        }
    }

    public abstract void synthesizeNext();

    /**
     * In segmented mode, each call counts as a retry, so with maxRetry 3 at most three
     * synthesizeNext calls go through this path per start(); after that it returns silently.
     * Otherwise it continues unless stopped.
     */
    private void processNext() {
        if (this.segmented) {
            if (!this.stopped && this.retryCount < this.maxRetry) {
                this.retryCount++;
                synthesizeNext();
            }
            return;
        }
        if (!this.stopped) {
            synthesizeNext();
        }
    }

    /**
     * Runs processNext on the shared executor, off the caller's thread.
     */
    public void runAsync() {
        AppExecutors.getExecutor().execute(this::processNext);
    }

    /**
     * "a \t\n b" becomes "a b".
     */
    public static String collapseSpaces(String text) {
        return Pattern.compile("\\s+").matcher(text).replaceAll(" ");
    }

    /**
     * A missing file has length 0, so the result is then an empty array after the exception is
     * logged.
     */
    public static byte[] readFileBytes(File file) {
        byte[] buffer = new byte[(int)file.length()];
        try {
            FileInputStream fis = new FileInputStream(file);
            fis.read(buffer);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return buffer;
    }

    /**
     * If delay.mp3 is absent, delayBytes is empty and writeSilence writes nothing.
     */
    private void loadDelayBytes() {
        String delayFilePath = CommonConfig.getSignPath() + "delay.mp3";
        this.delayBytes = readFileBytes(new File(delayFilePath));
    }

    /**
     * Writes delayBytes numCopies times. With a null stream, the first copy opens synthesizerPath,
     * replacing its contents; that stream is closed at the end, while a stream passed in stays
     * open. A copy that fails is logged, and the loop goes on.
     */
    protected void writeSilence(FileOutputStream fos, int numCopies) {
        FileOutputStream opened = null;
        for (int i = 0; i < numCopies; i++) {
            try {
                if (fos == null) {
                    fos = opened = new FileOutputStream(synthesizerPath());
                }
                fos.write(this.delayBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (opened != null) {
            try {
                opened.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns how many characters from start form the next segment. A window longer than maxLength
     * is cut at getLastDotLocation. A full-length segment with an inner space is trimmed to its
     * last space. Leading markers matching the queue head are then skipped, and the segment ends
     * at the next queued marker. Example: "[2秒]你好[1秒]世界", start 0, queue "2" then "1": strip
     * "[2秒]" (offset 4), find "[1秒]" at 2, return 6, covering "[2秒]你好".
     */
    public int computeSegmentLength(String text, int start, int maxLength) {
        long segmentLength;
        if (text.length() - start > maxLength) {
            String tempPart = text.substring(start, start + maxLength);
            long relativeBound = StringUtil.getLastDotLocation(tempPart);
            segmentLength = relativeBound;
        } else {
            segmentLength = text.length() - start;
        }
        if (segmentLength > maxLength) {
            segmentLength = maxLength;
        }
        String segment = text.substring(start, (int)segmentLength + start);
        if (segment.contains(" ") && segment.length() == maxLength && segment.lastIndexOf(" ") > 0) {
            segment = segment.substring(0, segment.lastIndexOf(" "));
            segmentLength = segment.length();
        }
        // The queue is filled from the whole text only when it is empty, so markers already
        // consumed are not added again until all have been used.
        if (this.pendingQueue.QueueEmpty()) {
            Matcher timesMatcher = Utils.getTimesNumber(text);
            while (timesMatcher.find()) {
                this.pendingQueue.enQueue(timesMatcher.group(1));
            }
        }
        int offset = 0;
        while (this.pendingQueue.QueueLength() > 0) {
            if (this.pendingQueue.QueueEmpty()) {
                continue;
            }
            String timesMarker = (String)this.pendingQueue.QueuePeek();
            if (segment.startsWith("[" + timesMarker + "秒]")) {
                // A marker "[n秒]" is n's length plus 3 characters: the bracket, 秒 and the closing
                // bracket.
                segment = segment.substring(timesMarker.length() + 3);
                offset += timesMarker.length() + 3;
                this.pendingQueue.deQueue();
            } else {
                break;
            }
        }
        // 仍有停顿标记时，片段截止到下一个标记处
        int boundary = 0;
        if (!this.pendingQueue.QueueEmpty()) {
            String nextMarker = (String)this.pendingQueue.QueuePeek();
            int markerPos = segment.contains("[" + nextMarker + "秒]") ? segment.indexOf("[" + nextMarker + "秒]") : segment.length();
            boundary = markerPos + offset;
        }
        // A boundary of 0 keeps the length found above.
        if (boundary != 0) {
            segmentLength = boundary;
        }
        return (int)segmentLength;
    }

    /**
     * Stamps the data as type 1 with the current voice name and timestamps. In resume mode,
     * fileIndex is the number of files in the tmp directory, minus one when the synthesizer file
     * exists, and never below 0; for example, 4 files including it give 3. A read failure is
     * logged and fileIndex keeps its old value.
     */
    public void prepare(TtsData ttsData) {
        this.ttsData = ttsData;
        this.ttsData.type = 1;
        this.ttsData.voiceName = CommonSetting.instance().getVoicePersonName();
        this.ttsData.time = TimeFormatter.getTimeStamp();
        this.ttsData.fileTime = TimeFormatter.getFileTimeStamp();
        if (this.resumeMode) {
            try {
                List<File> files = FileUtil.readfile(CommonConfig.getTmpPath());
                if (files.size() > 0) {
                    this.fileIndex = files.size();
                } else {
                    this.fileIndex = 0;
                }
                if (FileUtil.isExist(synthesizerPath())) {
                    this.fileIndex--;
                    if (this.fileIndex < 0) {
                        this.fileIndex = 0;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            this.fileIndex = 0;
        }
    }

    /**
     * More than one response goes to checkTaskFile using the result's "taskId"; zero or one
     * response copies segment 0 to the synthesizer path and saves the duration.
     */
    public void onTaskResult(HashMap<String, Object> result, int responseCount) {
        if (this.resumeMode) {
            this.callback.onComplete(0, "");
        } else if (responseCount > 1) {
            if (!this.segmented) {
                this.callback.onStatus(1);
            }
            checkTaskFile(result, (String)result.get("taskId"));
        } else {
            FileUtil.copyFile(CommonConfig.getTmpPath() + ".0.mp3", synthesizerPath());
            if (!this.segmented) {
                this.callback.onStatus(1);
            }
            saveDuration();
        }
    }

    /**
     * Completion is reported only when the id matches this.taskId and the synthesizer file exists;
     * otherwise no callback is sent. The id must not be null.
     */
    private void checkTaskFile(HashMap<String, Object> result, String receivedTaskId) {
        if (receivedTaskId.equals(this.taskId)) {
            if (FileUtil.isExist(synthesizerPath())) {
                saveDuration();
            }
        }
    }

    /**
     * The boxed duration from AudioUtils is stored as a whole number in ttsData.duration; needs
     * ttsData and callback set.
     */
    public void saveDuration() {
        this.ttsData.duration = AudioUtils.getDuration(synthesizerPath()).longValue();
        this.callback.onComplete(0, "");
    }

    /**
     * Same steps as splitTextWithDelay, but chunks come from StringUtil.splitLongText.
     */
    protected int splitTextLegacy(String text, int maxChunkSize) {
        String cleanedText = EmojiFilter.filterEmoji(text);
        this.splitTexts.clear();
        Matcher timeMatcher = Pattern.compile("(\\[(\\d+(.\\d+)?)秒\\])+").matcher(cleanedText);
        String[] sections = cleanedText.split("(\\[(\\d+(.\\d+)?)秒\\])+");
        int i = 0;
        int totalChunks = 0;
        while (timeMatcher.find()) {
            SplitText stvs = new SplitText();
            stvs.setIndex(i);
            float silenceSeconds = 0.0f;
            for (String timePart : timeMatcher.group().split("[秒\\[\\]]")) {
                if (!StringUtil.isEmpty(timePart)) {
                    silenceSeconds += Float.parseFloat(timePart);
                }
            }
            if (i < sections.length && !StringUtil.isEmpty(normalizeText(sections[i], true).replace(",", "").trim())) {
                List<String> chunks = StringUtil.splitLongText(sections[i], maxChunkSize);
                if (!chunks.isEmpty()) {
                    stvs.setTexts(chunks);
                    stvs.setDelay(silenceSeconds);
                    this.splitTexts.add(stvs);
                    totalChunks += stvs.getTexts().size();
                    stvs.setDelayFrame(totalChunks);
                }
            } else if (!this.splitTexts.isEmpty()) {
                SplitText lastStvs = this.splitTexts.get(this.splitTexts.size() - 1);
                lastStvs.setDelay(lastStvs.getDelay() + silenceSeconds);
            }
            i++;
        }
        if (i < sections.length) {
            SplitText stvs = new SplitText();
            stvs.setDelay(0.0f);
            stvs.setTexts(StringUtil.splitLongText(sections[i], maxChunkSize));
            stvs.setIndex(i);
            this.splitTexts.add(stvs);
            totalChunks += stvs.getTexts().size();
        }
        return totalChunks;
    }

    /**
     * Turns most ASCII and full-width punctuation into commas, "*" into "乘" and "＄" into "$", and
     * removes "☺" and double quotes before Utils.filter. Example: "你好！(世界)" becomes "你好,,世界,". A
     * null input throws inside the try and comes back as null.
     */
    public static String normalizeText(String text, boolean keepFormatting) {
        try {
            text = text.replaceAll("\n", ",");
            text = text.replaceAll("＄", "\\$");
            text = text.replaceAll("｀", ",");
            text = text.replaceAll("～", ",");
            text = text.replaceAll("！", ",");
            text = text.replaceAll("@", ",");
            text = text.replaceAll("＃", ",");
            text = text.replaceAll("……", ",");
            text = text.replaceAll("&", ",");
            text = text.replaceAll("＊", ",");
            text = text.replaceAll("（", ",");
            text = text.replaceAll("）", ",");
            text = text.replaceAll("[：]", ",");
            text = text.replaceAll("？", ",");
            text = text.replaceAll("／", ",");
            text = text.replaceAll("｜", ",");
            text = text.replaceAll("[《]", ",");
            text = text.replaceAll("[》]", ",");
            text = text.replaceAll("[；]", ",");
            text = text.replaceAll("[。]", ",");
            text = text.replaceAll("~", ",");
            text = text.replaceAll("!", ",");
            text = text.replaceAll("@", ",");
            text = text.replaceAll("#", ",");
            text = text.replaceAll("&", ",");
            text = text.replaceAll("/^", ",");
            text = text.replaceAll("[:]", ",");
            text = text.replaceAll("[*]", "乘");
            text = text.replaceAll("[(]", ",");
            text = text.replaceAll("[)]", ",");
            text = text.replaceAll("[|]", ",");
            text = text.replaceAll("[<]", ",");
            text = text.replaceAll("[>]", ",");
            text = text.replaceAll("[;]", ",");
            text = text.replaceAll("：", ",");
            text = text.replaceAll("\\：", ",");
            text = text.replaceAll("\\”", ",");
            text = text.replaceAll("\\“", ",");
            text = text.replaceAll("☺", "");
            text = text.replaceAll("\"", "");
            text = Utils.filter(text);
        } catch (Exception e) {
            // ignore
        }
        return text;
    }

    public abstract void onInit();

    public abstract void onFinish();

    public abstract void onStop();

    /**
     * Called by start() after all counters are reset and before the first synthesizeNext.
     */
    public abstract void onBegin();

    /**
     * Called by stop() after stopped is set and before onDone.
     */
    public abstract void onCancel();
}
