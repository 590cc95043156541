/*
 * Drives ApiClient against the local test server, which is started before each test: once to a
 * success and once to a refusal. The success case sends code 1209 through httpRequest, waits for
 * the raw response string and parses it into a BaseNetBean1 holding a HomeExampleType list. The
 * refusal case sends an unknown code through request and captures the listener's error code and
 * message. Results leave the callbacks through small arrays, because lambdas and anonymous classes
 * can capture only effectively final locals.
 */
package com.mg.dspsc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.network.bean.BaseNetBean1;
import com.mg.dspsc.network.bean.HomeExampleType;
import com.mg.dspsc.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A function code through ApiClient to the local server and back, into the caller's bean. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void functionCodeAnswersIntoBean() throws Exception {
        String[] answer = new String[1];
        ApiClient.httpRequest(RuntimeEnvironment.getApplication(), "1209", "{\"curr_version\":\"1\"}",
                response -> answer[0] = response);
        Waiting.until(() -> answer[0] != null);

        // The anonymous TypeToken subclass keeps the full generic type, so Gson fills data with
        // HomeExampleType objects instead of plain maps.
        BaseNetBean1<List<HomeExampleType>> bean = new Gson().fromJson(answer[0],
                new TypeToken<BaseNetBean1<List<HomeExampleType>>>() {
                }.getType());
        assertEquals("1", bean.getStatus());
        assertTrue(bean.getData().size() > 0);
        assertTrue(bean.getData().get(0).getSortNO() != null);
    }

    @Test
    public void refusalReachesTheListenerWithItsCode() throws Exception {
        String[] failure = new String[2];
        ApiClient.request(RuntimeEnvironment.getApplication(), "no-such-code", "{}", new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Writing a marker here also ends the wait, so an unexpected success fails the 404
                // assertion instead of timing out.
                failure[0] = "success";
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                failure[0] = errorCode;
                failure[1] = errorMessage;
            }
        });
        Waiting.until(() -> failure[0] != null);

        assertEquals("404", failure[0]);
        assertTrue(failure[1].contains("no-such-code"));
    }
}
