/*
 * Checks how DownloaderTemplate turns a get_list request into a Result. A good answer parses with
 * a valid code, an unknown type parses but is not valid, a refused connection gives ERROR_NET, and
 * a body that is not JSON gives ERROR_PARSE. Every request goes to StubServer, which is started
 * before each test and whose port the http.proxyPort property points at.
 */
package com.brimemex.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListWrapBean;
import com.brimemex.stubserver.StubServer;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTemplateTest {

    private static final String GAME_API = "http://game-api.example/mhxy/game_api";

    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StubServer.start();
    }

    /**
     * Builds the two request parameters and passes a TypeToken so Gson can parse the generic
     * Result<ListWrapBean>, whose type argument is erased at runtime.
     */
    private Result<ListWrapBean> fetch(String url, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("c_service", "get_list");
        params.put("type", type);
        return new DownloaderTemplate<ListWrapBean>(RuntimeEnvironment.getApplication())
                .getBbsServerData(params, url, new ListWrapBean(), new TypeToken<Result<ListWrapBean>>() {
                });
    }

    @Test
    public void goodAnswerIsParsed() {
        Result<ListWrapBean> result = fetch(GAME_API, "group");
        assertTrue(result.isHasReturnValidCode());
        assertEquals("大唐官府", result.getResult().list.get(0).name);
    }

    @Test
    public void serverErrorCodeIsNotValid() {
        Result<ListWrapBean> result = fetch(GAME_API, "nothing");
        // An error code of 0 shows the download and the parse did not fail; the invalid code is
        // the server's own answer to the unknown type.
        assertEquals(0, result.getErrorCode());
        assertFalse(result.isHasReturnValidCode());
    }

    @Test
    public void noAnswerGivesNetError() throws Exception {
        int closedPort;
        // Port 0 picks a free port, and closing the socket at once leaves nothing listening there,
        // so the proxied connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            Result<ListWrapBean> result = fetch(GAME_API, "group");
            assertEquals(Result.ERROR_NET, result.getErrorCode());
            assertFalse(result.isHasReturnValidCode());
        } finally {
            // Restored in finally so later requests reach StubServer again, even when an assertion
            // fails.
            System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
        }
    }

    @Test
    public void unreadableAnswerGivesParseErrorNotNull() {
        Result<ListWrapBean> result = fetch("http://img.example/not-json.png", "group");
        assertEquals(Result.ERROR_PARSE, result.getErrorCode());
        assertFalse(result.isHasReturnValidCode());
    }
}
