package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for GSYVideoPlayer's player view (com.shuyu.gsyvideoplayer), which no registry here
 * serves. A renderer stand-in: it decodes no video. It shows the cover (thumb) view with the usual
 * controls (start button, title, back, time, seek bar, fullscreen), reads the duration from the
 * file's metadata when it can, and runs a playback clock through the states normal (0),
 * preparing (1), playing (2), paused (5), completed (6) and error (7, no url), calling the
 * VideoAllCallBack, progress and state listeners as a player would. Fullscreen moves the view
 * into the activity's content (with the app's custom_full_id while there) and back.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final List<WeakReference<GSYBaseVideoPlayer>> PLAYERS = new ArrayList<>();
    private static final long TICK_MS = 250;

    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle = "";
    protected File mCachePath;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected boolean mCache;
    protected boolean mLooping;
    protected float mSpeed = 1f;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected long mSeekOnStart = -1;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mIsTouchWiget = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedLockFull;
    protected boolean mNeedOrientationUtils = true;
    protected boolean mAutoFullWithSize;
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mThumbPlay;
    protected float mSeekRatio = 1f;

    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected GSYStateUiListener mGSYStateUiListener;

    protected FrameLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected ImageView mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected LinearLayout mTopContainer;
    protected LinearLayout mBottomContainer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration;
    private long position;
    private long clockBase;
    private boolean touchingSeekBar;
    private int prepareToken;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalLayoutParams;
    private int normalId;

    /**
     * Playback time here comes only from this clock, which ticks every TICK_MS and is scaled by
     * mSpeed; GSYVideoPlayer instead reads the position from its decoding engine.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_PLAYING) {
                return;
            }
            position = currentClock();
            if (duration > 0 && position >= duration) {
                if (mLooping) {
                    position = 0;
                    clockBase = SystemClock.uptimeMillis();
                } else {
                    position = duration;
                    updateProgress();
                    setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onAutoComplete(mOriginUrl, objects());
                    }
                    return;
                }
            }
            updateProgress();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** Every player view that still exists. */
    public static synchronized List<GSYBaseVideoPlayer> activePlayers() {
        List<GSYBaseVideoPlayer> players = new ArrayList<>();
        Iterator<WeakReference<GSYBaseVideoPlayer>> it = PLAYERS.iterator();
        while (it.hasNext()) {
            GSYBaseVideoPlayer player = it.next().get();
            if (player == null) {
                it.remove();
            } else {
                players.add(player);
            }
        }
        return players;
    }

    private static synchronized void register(GSYBaseVideoPlayer player) {
        PLAYERS.add(new WeakReference<>(player));
    }

    protected void init(Context context) {
        register(this);
        setBackgroundColor(Color.BLACK);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setId(context.getResources().getIdentifier("start", "id", context.getPackageName())); // the library's R.id.start
        addView(mStartButton, new LayoutParams((int) (48 * density), (int) (48 * density), Gravity.CENTER));
        mStartButton.setOnClickListener(v -> clickStartIcon());

        mTopContainer = new LinearLayout(context);
        mTopContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTopContainer.setGravity(Gravity.CENTER_VERTICAL);
        mTopContainer.setPadding(pad, pad, pad, pad);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_media_previous);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setPadding(pad, 0, 0, 0);
        mTopContainer.addView(mBackButton);
        mTopContainer.addView(mTitleTextView);
        addView(mTopContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        mBottomContainer.setPadding(pad, pad, pad, pad);
        mCurrentTimeTextView = new TextView(context);
        mCurrentTimeTextView.setTextColor(Color.WHITE);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(this);
        mTotalTimeTextView = new TextView(context);
        mTotalTimeTextView.setTextColor(Color.WHITE);
        mTotalTimeTextView.setText(CommonUtil.stringForTime(0));
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        mBottomContainer.addView(mCurrentTimeTextView);
        mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mBottomContainer.addView(mTotalTimeTextView);
        mBottomContainer.addView(mFullscreenButton);
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    // ---- set-up ----

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url, cacheWithPlay, cachePath, null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        if (mapHeadData != null) {
            mMapHeadData = new HashMap<>(mapHeadData);
        }
        mTitle = title == null ? "" : title;
        mTitleTextView.setText(mTitle);
        if (mCurrentState != CURRENT_STATE_NORMAL) {
            stopClock();
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        duration = 0;
        position = 0;
        updateProgress();
        return true;
    }

    /**
     * This form sets up at once here; in GSYVideoPlayer the lazy form keeps the arguments and does
     * the real set-up only when play starts.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
    }

    // ---- playback ----

    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, objects());
        }
        if (mUrl == null || mUrl.isEmpty()) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mOriginUrl, objects());
            }
            return;
        }
        stopClock();
        position = 0;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        final int token = ++prepareToken;
        final String url = mUrl;
        final Map<String, String> headers = new HashMap<>(mMapHeadData);
        new Thread(() -> {
            final long found = readDuration(url, headers);
            handler.post(() -> onPreparedInternal(token, found));
        }, "gsy-prepare").start();
    }

    /**
     * Only the metadata duration is read, with 0 on any failure, so an unreadable source still
     * reaches the playing state here with no total time. In GSYVideoPlayer, an engine error leads
     * to the error state and onPlayError.
     */
    private static long readDuration(String url, Map<String, String> headers) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, headers);
            } else {
                retriever.setDataSource(url.startsWith("file://") ? url.substring(7) : url);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    private void onPreparedInternal(int token, long foundDuration) {
        if (token != prepareToken || mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        duration = foundDuration;
        if (mSeekOnStart > 0) {
            position = duration > 0 ? Math.min(mSeekOnStart, duration) : mSeekOnStart;
            mSeekOnStart = -1;
        }
        startClock();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, objects());
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            position = currentClock();
            stopClock();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /**
     * The seek flag is ignored here; in GSYVideoPlayer, true seeks back to the position saved at
     * pause before resuming.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            startClock();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * This only drops any pending prepare, stops the clock and resets the state; GSYVideoPlayer
     * also releases the playing engine.
     */
    public void release() {
        prepareToken++;
        stopClock();
        position = 0;
        if (mIfCurrentIsFullscreen) {
            backFromFull();
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * Here a seek only clamps the target and moves the clock, or keeps the target as mSeekOnStart
     * before play; GSYVideoPlayer passes the seek to its engine.
     */
    public void seekTo(long ms) {
        long target = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            position = target;
            clockBase = SystemClock.uptimeMillis();
        } else if (mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_NORMAL) {
            mSeekOnStart = target;
        } else {
            position = target;
        }
        updateProgress();
    }

    public void setSeekOnStart(long ms) {
        mSeekOnStart = ms;
    }

    private void startClock() {
        clockBase = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void stopClock() {
        handler.removeCallbacks(tick);
    }

    private long currentClock() {
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            return position;
        }
        long now = SystemClock.uptimeMillis();
        long advanced = position + (long) ((now - clockBase) * mSpeed);
        clockBase = now;
        position = advanced;
        return advanced;
    }

    private void updateProgress() {
        int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
        if (!touchingSeekBar) {
            mProgressBar.setProgress(percent);
        }
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
        mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
        if (mGSYVideoProgressListener != null) {
            mGSYVideoProgressListener.onProgress(percent, 100, position, duration);
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (mGSYStateUiListener != null) {
            mGSYStateUiListener.onStateChanged(state);
        }
    }

    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, objects());
                    } else {
                        mVideoAllCallBack.onClickStop(mOriginUrl, objects());
                    }
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, objects());
                    } else {
                        mVideoAllCallBack.onClickResume(mOriginUrl, objects());
                    }
                }
                onVideoResume();
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                if (mVideoAllCallBack != null) {
                    if (mCurrentState == CURRENT_STATE_ERROR) {
                        mVideoAllCallBack.onClickStartError(mOriginUrl, objects());
                    } else {
                        mVideoAllCallBack.onClickStartIcon(mOriginUrl, objects());
                    }
                }
                startPlayLogic();
                break;
        }
    }

    protected Object[] objects() {
        return new Object[]{mTitle, this};
    }

    // ---- seek bar ----

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && duration > 0) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(progress * duration / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touchingSeekBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchingSeekBar = false;
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, objects());
            } else {
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, objects());
            }
        }
        if (duration > 0) {
            seekTo(seekBar.getProgress() * duration / 100);
        }
    }

    // ---- fullscreen ----

    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null || mIfCurrentIsFullscreen || !(getParent() instanceof ViewGroup)) {
            return this;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalLayoutParams = getLayoutParams();
        normalId = getId();
        normalParent.removeView(this);
        int fullId = getResources().getIdentifier("custom_full_id", "id", activity.getPackageName());
        if (fullId != 0) {
            setId(fullId);
        }
        content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mIfCurrentIsFullscreen = true;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, objects());
        }
        return this;
    }

    /** Puts a fullscreen player back where it was. */
    public void backFromFull() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setId(normalId);
        if (normalParent != null) {
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalLayoutParams);
        }
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mIfCurrentIsFullscreen = false;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, objects());
        }
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * orientationUtils is not used here, while GSYVideoPlayer enables it again when the
     * orientation leaves landscape.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (mIfCurrentIsFullscreen) {
            backFromFull();
        }
    }

    // ---- accessors and options ----

    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    public long getCurrentPositionWhenPlaying() {
        return currentClock();
    }

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return mTitle;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public TextView getCurrentTimeTextView() {
        return mCurrentTimeTextView;
    }

    public TextView getTotalTimeTextView() {
        return mTotalTimeTextView;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public FrameLayout getThumbImageViewLayout() {
        return mThumbImageViewLayout;
    }

    /** The cover shown in the player; an ImageView's scale follows GSYVideoType's show type. */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view instanceof ImageView) {
            int type = GSYVideoType.getShowType();
            ((ImageView) view).setScaleType(type == GSYVideoType.SCREEN_TYPE_FULL ? ImageView.ScaleType.CENTER_CROP
                    : type == GSYVideoType.SCREEN_MATCH_FULL ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        }
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setOnClickListener(v -> {
            if (mThumbPlay && mCurrentState == CURRENT_STATE_NORMAL) {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartThumb(mOriginUrl, objects());
                }
                startPlayLogic();
            }
        });
    }

    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public void setGSYStateUiListener(GSYStateUiListener listener) {
        mGSYStateUiListener = listener;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setSpeed(float speed) {
        setSpeed(speed, false);
    }

    /**
     * soundTouch is ignored here; in GSYVideoPlayer it asks the engine to keep the pitch when the
     * speed changes.
     */
    public void setSpeed(float speed, boolean soundTouch) {
        currentClock();
        mSpeed = speed;
        getGSYVideoManager().getPlayer().setSpeed(speed);
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    /**
     * These option setters only record their value, and no code in this stub reads them.
     * GSYVideoPlayer uses them for touch gestures, rotation, fullscreen animation and locking,
     * release on audio focus loss and gesture seek speed.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setNeedOrientationUtils(boolean needOrientationUtils) {
        mNeedOrientationUtils = needOrientationUtils;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    public void setMapHeadData(Map<String, String> headData) {
        mMapHeadData = headData == null ? new HashMap<>() : new HashMap<>(headData);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!mIfCurrentIsFullscreen) {
            stopClock();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }
}
