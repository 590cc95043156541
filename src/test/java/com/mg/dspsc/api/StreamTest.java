/*
 * Exercises two server-sent streams from the local test server, which is started before each test.
 * The first sends an essay prompt through ApiClient2's tool request. It appends the chatInfo
 * parsed from each chunk's data and waits for onComplete before checking that the joined text
 * mentions both 春天 and 旅行. The second sends a one-message chat list through ChatClient and calls
 * cancel inside the first chunk callback. It then waits for onComplete and counts the chunks that
 * arrived.
 */
package com.mg.dspsc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.mg.dspsc.callback.DialogActionListener;
import com.mg.dspsc.chat.ChatClient;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.network.bean.StreamChatStrInfo;
import com.mg.dspsc.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import launcher.core.ActivityLauncher;

/** Server-sent streams: one read to its end, one stopped after its first chunk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void generationStreamIsReadToItsEnd() throws Exception {
        ParamsInfos params = new ParamsInfos();
        params.content = "写一篇关于春天旅行的文章，春天的樱花和旅行的意义";
        StringBuilder text = new StringBuilder();
        boolean[] complete = new boolean[1];
        ApiClient2.getInstance().requestTool1012(params, new DialogActionListener() {
            @Override
            public void showDialog(ActivityLauncher stream, String id, String type, String data) {
                text.append(new Gson().fromJson(data, StreamChatStrInfo.class).getChatInfo());
            }

            @Override
            public void onComplete() {
                complete[0] = true;
            }
        });
        Waiting.until(() -> complete[0]);

        // The gathered text is passed as the assertion message, so a failure shows what the stream
        // actually produced.
        assertTrue(text.toString(), text.toString().contains("春天") && text.toString().contains("旅行"));
    }

    @Test
    public void cancelledChatStopsAfterFirstChunk() throws Exception {
        int[] chunks = new int[1];
        boolean[] complete = new boolean[1];
        ChatClient.getInstance().request("[{\"role\":\"user\",\"content\":\"周末带孩子去哪里玩比较好？最好离市区近一些。\"}]", null,
                new DialogActionListener() {
                    @Override
                    public void showDialog(ActivityLauncher stream, String id, String type, String data) {
                        chunks[0]++;
                        // The test expects no second chunk after this cancel and still needs
                        // onComplete to be called, because the wait below ends only on it.
                        ChatClient.getInstance().cancel();
                    }

                    @Override
                    public void onComplete() {
                        complete[0] = true;
                    }
                });
        Waiting.until(() -> complete[0]);

        assertEquals(1, chunks[0]);
    }
}
