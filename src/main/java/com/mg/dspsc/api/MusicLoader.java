package com.mg.dspsc.api;

import android.content.Context;

import com.google.gson.Gson;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.network.bean.BgmMusicResult;
import com.mg.dspsc.network.bean.BgMusicItems;

import java.util.ArrayList;

/**
 * The online background music by category ("musicTypes", answered as {status, descinfo, items}).
 * The list is kept once loaded.
 */
public class MusicLoader {
    private static ArrayList<BgMusicItems> loaded;

    public interface MusicLoadListener {
        void onLoaded(ArrayList<BgMusicItems> items);

        void onFailed();
    }

    /** refresh: ask the backend even when the list was loaded before. */
    public void loadMusicTypes(boolean refresh, MusicLoadListener listener, Context context) {
        ArrayList<BgMusicItems> known = loaded;
        if (!refresh && known != null) {
            listener.onLoaded(known);
            return;
        }
        ApiClient.request(context, "musicTypes", "", new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                BgmMusicResult result = new Gson().fromJson(response, BgmMusicResult.class);
                if (result == null || result.items == null) {
                    listener.onFailed();
                    return;
                }
                loaded = result.items;
                listener.onLoaded(result.items);
            }

            @Override
            public void onFailed(String error) {
                listener.onFailed();
            }
        });
    }
}
