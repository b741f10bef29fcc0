/*
 * Stand-in for the phone, run by stubs/run: starts the replacement server and the app, then reads
 * one command a line from standard input (see Device) and prints what the screen shows.
 */
package pdlx.phone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    @Test
    public void run() throws Exception {
        System.out.println("server " + Device.startServer());
        Device device = new Device();
        System.out.print(device.launch());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            System.out.print(device.run(line));
        }
    }
}
