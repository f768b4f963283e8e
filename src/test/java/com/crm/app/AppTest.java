package com.crm.app;

import android.os.Looper;

import com.crm.app.chatUilts.chatDb.DBManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import crm.CrmServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the CRM server replacement runs on crm.urlhead, reseeded before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected CrmServer server;

    @Before
    public void startServer() throws Exception {
        server = CrmServer.startOnce();
        server.reset();
        // each test is a new install: the chat database of an earlier test is not reused
        DBManager.getInstance().closeDB();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }
}
