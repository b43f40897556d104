package com.melsara.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melsara.sdk.domain.DeviceMsg;
import com.melsara.sdk.domain.UserInfo;
import com.melsara.sdk.server.PlatformServer;
import com.melsara.sdk.util.UConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Starts the platform server stand-in for each test and signs "player1" in, as a game would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected PlatformServer server;

    @Before
    public void startServerAndSignIn() throws Exception {
        // A new server is started for every test, so nothing recorded by one test is seen by the
        // next.
        server = PlatformServer.start(0);
        // These URLs are static, so they must be pointed at this test's server before any screen
        // or request is built.
        UConstants.URL = server.url();
        UConstants.JZ_URL = server.url() + "jz/";
        // The static sign-in fields are rebuilt on every run so that values changed by one test,
        // such as c, do not leak into the next.
        WancmsSDKAppService.a = new UserInfo();
        WancmsSDKAppService.a.username = "player1";
        WancmsSDKAppService.b = new DeviceMsg();
        WancmsSDKAppService.b.imeil = "860000000000001";
        WancmsSDKAppService.c = "1";
        WancmsSDKAppService.d = "app1";
        WancmsSDKAppService.e = "channel1";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets background tasks finish and runs what they post to the main thread, until done is true. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 rounds of 50 ms give about 10 seconds in all before the final check.
        for (int i = 0; i < 200; i++) {
            // Runs whatever background work has posted to the main thread; without this, results
            // delivered on the main looper would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check after the final sleep, so work that finished during it still counts.
        assertTrue("timed out", done.call());
    }
}
