/*
 * Tests how the two downloaders behave when the stub server answers and when nothing listens.
 * serverGone binds a ServerSocket to a free port, points http.proxyPort at it and closes it,
 * leaving a port with no listener so requests fail. tearDown always puts the stub's port back for
 * later tests.
 */
package com.brimemex.pockethelper.mhxy.article.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brimemex.pockethelper.mhxy.upgrade.Upgrade;
import com.brimemex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StubServer.start();
    }

    @After
    public void tearDown() {
        System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
    }

    private void serverGone() throws Exception {
        // try-with-resources closes the socket before the method returns, so the port refuses
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    @Test
    public void checkSoftUpdateGivesTheServersVersionOrNull() throws Exception {
        Upgrade upgrade = new Downloader(RuntimeEnvironment.getApplication()).checkSoftUpdate();
        // These are the version values the stub serves, and the APK URL points at the stub's base
        // URL.
        assertEquals(11, upgrade.getNewVersionCode());
        assertEquals(5, upgrade.getMinVersionCode());
        assertTrue(upgrade.getApkUrl().startsWith(mServer.getBaseUrl() + "/"));

        serverGone();
        // When the check fails it gives null instead of throwing.
        assertNull(new Downloader(RuntimeEnvironment.getApplication()).checkSoftUpdate());
    }

    @Test
    public void noAnswerIsTheArticleNetError() throws Exception {
        serverGone();
        ArticleResult<?> result = new ArticleDownloader(RuntimeEnvironment.getApplication()).getList();
        // A failed list request comes back as a result carrying ERROR_NET, not as an exception.
        assertEquals(ArticleResult.ERROR_NET, result.getErrorCode());
    }
}
