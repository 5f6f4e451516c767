package router;

import app.devices.DiscoveredDevicesAdapter;
import app.packet.Message;
import connection.SessionKeys;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Part of the router stand-in (see RouterStandIn): announces the stand-in to the app on 127.0.0.1,
 * as routers announce themselves on the local network. Once a second it sends a UDP datagram to the
 * app's discovery port: a message body with the router's identity, board name and TCP port (the
 * fields DiscoveredDevicesAdapter reads).
 */
public class Announcer {
    private final RouterStandIn router;
    private final int udpPort;
    private volatile boolean running;

    public Announcer(RouterStandIn router, int udpPort) {
        this.router = router;
        this.udpPort = udpPort;
    }

    public void start() {
        running = true;
        Thread thread = new Thread(this::run, "router-announce");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
    }

    private void run() {
        try (DatagramSocket socket = new DatagramSocket()) {
            while (running) {
                Message m = new Message();
                m.setField(DiscoveredDevicesAdapter.IDENTITY, router.system.getStringOr(SessionKeys.IDENTITY, ""));
                m.setField(DiscoveredDevicesAdapter.BOARD, router.system.getStringOr(SessionKeys.BOARD_NAME, ""));
                m.setField(DiscoveredDevicesAdapter.PORT, router.getPort());
                byte[] data = m.serializeBody(true, false);
                socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), udpPort));
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            running = false;
        }
    }
}
