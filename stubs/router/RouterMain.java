package router;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the router stand-in (RouterStandIn) with the port, user and password given on the command
 * line, and with a fourth argument announces it to the app's discovery port on 127.0.0.1. The
 * app's Message classes it uses need Android (SparseArray, Log), so it runs inside Robolectric's
 * Android sandbox: main hands Sandbox to JUnit, whose serve() keeps the stand-in listening until
 * the process is stopped.
 */
public class RouterMain {

    public static void main(String[] args) {
        if (args.length != 3 && args.length != 4) {
            System.err.println("usage: RouterMain PORT USER PASSWORD [DISCOVERY_PORT]");
            System.exit(2);
        }
        System.setProperty("router.port", args[0]);
        System.setProperty("router.user", args[1]);
        System.setProperty("router.password", args[2]);
        System.setProperty("router.announce", args.length == 4 ? args[3] : "");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Sandbox.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Sandbox {
        @Test
        public void serve() throws Exception {
            RouterStandIn router = new RouterStandIn(Integer.parseInt(System.getProperty("router.port")),
                    System.getProperty("router.user"), System.getProperty("router.password"));
            QuickSetRequests.register(router, app.constants.NovaQs.MODE_DUAL);
            SessionRequests session = SessionRequests.register(router);
            NatRules.install(router, session);
            ActionJobs.install(router, session);
            // -Drouter.signal=3g plays a modem that gives 3G readings only, -Drouter.signal=rssi RSSI only
            Readings.register(router, session, System.getProperty("router.signal", "lte"));
            try {
                // the cellular network's DNS server and the remote hosts, on the ports the app uses
                CellularJob.register(router, session, 53, 443, true);
            } catch (java.io.IOException e) {
                System.err.println("cellular resolver job left out: " + e);
            }
            router.start();
            System.out.println("router stand-in listening on 127.0.0.1:" + router.getPort());
            String announce = System.getProperty("router.announce");
            if (!announce.isEmpty()) {
                new Announcer(router, Integer.parseInt(announce)).start();
                System.out.println("announcing to 127.0.0.1:" + announce);
            }
            Thread.sleep(Long.MAX_VALUE);
        }
    }
}
