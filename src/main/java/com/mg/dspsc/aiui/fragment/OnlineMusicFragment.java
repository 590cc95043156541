/*
 * Shows background music categories as tabs, with one OnlineMusicTabFragment page per category.
 * onCreateView binds the views and calls initData, which shows the loading layout and runs
 * loadMusicList on an IO executor. The loader's listener stores the list and posts message 0
 * (loaded) or 1 (failed) to uiHandler. The handler then builds the pager adapter or shows the
 * failure tip on its own looper thread. onPageSelected stops playback on the page being left, and
 * onDestroyView drops the handler so late results are ignored and empties the static TextView
 * cache shared by all instances.
 */
package com.mg.dspsc.aiui.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.mg.dspsc.api.MusicLoader;
import com.mg.dspsc.manager.AppExecutors;
import com.mg.dspsc.download.MusicDownloader;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.BgMusicItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineMusicFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The type is stored under "type". initData reads it back with a default of 0, and the adapter
     * hands it to every tab page.
     */
    public static OnlineMusicFragment newInstance(int type) {
        OnlineMusicFragment fragment = new OnlineMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView failTipView;

    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;

    private int lastSelectedPage = 0;

    List<BgMusicItems> musicItems;

    /**
     * Index of the page on screen. It starts at 0 to match setCurrentItem(0), and onPageSelected
     * reads it before overwriting it.
     */
    int currentPosition = 0;

    /**
     * Static, so it is shared by every instance and outlives any one view. It is created on the
     * first put, so getTextView returns null before any put and after onDestroyView sets it to
     * null.
     */
    public static Map<String, TextView> textViewCache;
    public static TextView getTextView(String key) {
        return textViewCache != null ? textViewCache.get(key) : null;
    }

    public static void putTextView(String key, TextView tv) {
        if (textViewCache == null) {
            textViewCache = new HashMap<>();
        }
        textViewCache.put(key, tv);
    }

    LinearLayout loadingLayout;

    SlidingTabLayout tabLayout;

    MusicLoader musicLoader;

    /**
     * Runs on an IO thread. The loader is created once and reused by later loads.
     */
    private void loadMusicList() {
        if (musicLoader == null) {
            musicLoader = new MusicLoader();
        }
        // The listener only stores data and posts a message; all view work is left to uiHandler.
        musicLoader.loadMusicTypes(false, new MusicLoader.MusicLoadListener() {


            @Override
            public void onLoaded(ArrayList<BgMusicItems> items) {
                // Set before the message is sent, because case 0 reads the list when it builds the
                // adapter.
                musicItems = items;
                // 通知界面更新数据
                Handler handler = uiHandler;
                // The field is copied to a local first, so onDestroyView nulling it between the
                // check and the send cannot cause a null call.
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailed() {
                // 通知界面显示加载失败
                Handler handler = uiHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, getContext());
    }

    /**
     * Created when the fragment is constructed. onCreateView makes a new one if onDestroyView
     * cleared it and the view is later rebuilt.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = createUiHandler();

    @SuppressLint("HandlerLeak")
    private Handler createUiHandler() {
        return new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 means the list loaded and 1 means loading failed; both hide the loading
            // layout.
            switch (msg.what) {
                case 0:
                    loadingLayout.setVisibility(View.GONE);
                    failTipView.setVisibility(View.GONE);
                    // A new adapter is built for each successful load on the child fragment
                    // manager, so the pages belong to this fragment. With this behavior only the
                    // current page is resumed.
                    pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
                    viewPager.setAdapter(pagerAdapter);
                    // The tabs are bound after the adapter is set, because the tab layout reads
                    // its titles from the adapter.
                    tabLayout.setViewPager(viewPager);
                    viewPager.setCurrentItem(0);

                    // A limit equal to the category count keeps every tab page alive. For example,
                    // with 5 categories a limit of 5 covers pages 0 to 4 from any position.
                    viewPager.setOffscreenPageLimit(musicItems.size());
                    break;

                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    failTipView.setVisibility(View.VISIBLE);
                    break;
            }
        }
        };
    }


    int musicType;
    /**
     * The arguments are read before the load starts, so musicType is set before the adapter's
     * getItem runs.
     */
    void initData() {
        if (getArguments() != null) {
            musicType = getArguments().getInt("type", 0);
        }
        loadingLayout.setVisibility(View.VISIBLE);

        AppExecutors.io().execute(() -> loadMusicList());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_music, null);
        failTipView = view.findViewById(R.id.fail_tip);
        viewPager = view.findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(this);

        tabLayout = view.findViewById(R.id.tl_1);
        loadingLayout = view.findViewById(R.id.loading_layout);
        // Needed after onDestroyView has set the handler to null; without it a rebuilt view would
        // never receive load results.
        if (uiHandler == null) {
            uiHandler = createUiHandler();
        }
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released when the fragment itself is destroyed, not when only its view is.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(pagerAdapter != null) {
            pagerAdapter = null;
        }

        if (textViewCache != null) {
            textViewCache.clear();
            textViewCache = null;
        }

        // Pending messages are removed first so a queued 0 or 1 cannot touch views that are gone.
        // A load that finishes later finds null and posts nothing.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        // Detaches whatever listener the shared downloader holds, so it no longer calls into this
        // screen.
        MusicDownloader.getInstance().setListener(null);

    }

    /**
     * Released either in onDestroy or when a page change finds it playing.
     */
    MediaPlayer mediaPlayer;
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageSelected(int position) {
        // stop playback on the page that is being left (the page the adapter already made, found
        // under the tag FragmentPagerAdapter gives it)
        Fragment oldFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + currentPosition);
        // currentPosition still holds the page being left. For example, moving from 2 to 3 looks
        // up the tag ending ":2" and stops that page before currentPosition becomes 3. If that
        // page was never created, the lookup gives null, the instanceof fails and nothing is
        // stopped.
        if (oldFragment instanceof OnlineMusicTabFragment) {
            ((OnlineMusicTabFragment) oldFragment).stopPlayback();
        }
        currentPosition = position;
        lastSelectedPage = position;
        // Only a playing player is stopped and released here; one that is not playing is kept
        // until onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Reads musicItems on every call, so it must only exist after the list has been set; case 0 is
     * the only place it is built.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            return OnlineMusicTabFragment.newInstance(musicItems.get(position), musicType);
        }

        @Override
        public int getCount() {
            return musicItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the category's typename.
            return musicItems.get(position).typename;
        }

    }

}
