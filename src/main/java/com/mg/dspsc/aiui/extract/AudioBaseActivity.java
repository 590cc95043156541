/*
 * Base screen for audio pages. It owns one MediaPlayer, fields that subclasses use to share the
 * current selection and paths, and two styles of custom toast. playAudio resets the player and
 * prepares it asynchronously; onPrepared then starts it, and onError releases it and shows an
 * error. onDestroy releases the player and deletes everything under CommonConfig's temp path.
 * Subclasses supply their own layout, reuse the back-button handling in onClick and may override
 * the listener methods.
 */
package com.mg.dspsc.aiui.extract;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class AudioBaseActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    protected String selectedPath;
    ArrayList<Media> selectedMedia;
    protected String localPath;

    protected String tempPath;
    private Toast toast;
    private TextView toastText;
    private ImageView toastIcon;
    protected ProgressDialog progressDialog;


    private static final int MSG_TOAST = 1;
    /**
     * For MSG_TOAST, shows msg.obj, which must be a String, as a long toast. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOAST:
                    Toast.makeText(AudioBaseActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;

            }
            return false;
        }
    });

    protected boolean isLoading = false;

    public void launchActivity(Class<?> clz) {
        launchActivity(clz, null);
    }

    /**
     * Created in initView and lazily again in playAudio; set to null whenever it is released, so
     * later calls build a new one.
     */
    MediaPlayer mediaPlayer;



    protected boolean isPrepared = false;
    protected boolean isSeeking = false;


    /**
     * reset lets a new source be set whatever state the player is in. The method then registers
     * this activity's listeners and starts asynchronous preparation, and playback begins in
     * onPrepared. Only an IOException from setDataSource is caught; it is shown as a play error.
     */
    protected void playAudio(String link) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            mediaPlayer.reset();

            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(link);
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_base;
    }

    @Override
    protected void initImmersionBarDefault() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    protected void clearTranslucentStatus() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Extras are copied into the intent only when a bundle is given.
     */
    public void launchActivity(Class<?> clz, Bundle data) {
        Intent intent = new Intent(this, clz);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }



    /**
     * Acts only while the player is playing; a paused or idle player is left for onDestroy to
     * release.
     */
    public void stopAndReleasePlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 子类实现，更新ui
     */
    protected void onAudioStopped() {

    }

    @Override
    protected void initView() {
        // A subclass that overrides initView without calling super gets no player here; playAudio
        // still creates one on demand.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopAndReleasePlayer skips a player that is not playing, so the null check below
        // releases that case.
        stopAndReleasePlayer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Deletes the files under the shared temp path each time any subclass screen is destroyed.
        FileUtil.delAllFile(CommonConfig.getTmpPath());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is released and nulled so that the next playAudio builds a fresh one.
        // Returning false makes MediaPlayer also call onCompletion.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * The toast view is inflated once and shared with showSuccessToast; only the icon and text
     * change. The toast is centred with a vertical offset of -100dp.
     */
    protected void showErrorToast(String message) {

        if (toast == null) {
            toast = new Toast(this);
            View root = LayoutInflater.from(this).inflate(R.layout.smssdk_error_toast_layout, null);
            toastText = (TextView) root.findViewById(R.id.tvToast);
            toast.setView(root);
            toastIcon = (ImageView) root.findViewById(R.id.img_toast);
            toast.setGravity(Gravity.CENTER, 0, Utils.dip2px(this, -100));
        }
        toastIcon.setBackgroundResource(R.mipmap.warning);
        toastText.setText(message);

        toast.show();

    }

    @Override
    protected void setTitleText(String title) {
        // Looks up m_title_tv in the current layout rather than using a stored field, so the
        // layout must contain that id.
        TextView titleView = (TextView) findViewById(R.id.m_title_tv);
        titleView.setText(title);
    }

    /**
     * Uses the same shared toast as showErrorToast, with the success icon; whichever method runs
     * last sets the icon.
     */
    protected void showSuccessToast(String message) {

        if (toast == null) {
            toast = new Toast(this);
            View root = LayoutInflater.from(this).inflate(R.layout.smssdk_error_toast_layout, null);
            toastText = (TextView) root.findViewById(R.id.tvToast);
            toast.setView(root);
            toastIcon = (ImageView) root.findViewById(R.id.img_toast);
            toast.setGravity(Gravity.CENTER, 0, Utils.dip2px(this, -100));
        }
        toastIcon.setBackgroundResource(R.mipmap.toast_success);
        toastText.setText(message);

        toast.show();

    }


}
