package com.melmenia.pdlx.jobs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import pdlx.phone.Device;
import pdlx.server.Server;

/** Runs the app from its launcher against the replacement server, as stubs/run does. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected Device phone;

    @Before
    public void startServer() throws Exception {
        Device.startServer();
        phone = new Device();
    }

    @After
    public void stopServer() {
        phone.off();
        Server.stop();
    }

    /** Runs the commands one after another: the screen after the last, and every toast shown on the way. */
    protected String run(String... commands) throws Exception {
        String screen = "";
        StringBuilder toasts = new StringBuilder();
        for (String c : commands) {
            screen = phone.run(c);
            for (String line : screen.split("\n")) {
                if (line.startsWith("  toast: ")) toasts.append(line).append('\n');
            }
        }
        return screen.replaceAll("(?m)^  toast: .*\n", "") + toasts;
    }

    /** Starts the app with no stored login and logs in as the data file's user. */
    protected String login(String phoneNumber, String password) throws Exception {
        phone.launch();
        return run("allow", "wait 2.5", "type login_userName " + phoneNumber, "type login_userPassword " + password,
                "tap btn_login", "wait 1");
    }

    protected String login() throws Exception {
        return login("13800000000", "abc123");
    }
}
