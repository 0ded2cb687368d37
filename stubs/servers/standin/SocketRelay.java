package standin;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.MultiTypeEventListener;
import com.corundumstudio.socketio.protocol.Event;
import com.corundumstudio.socketio.protocol.JacksonJsonSupport;

import io.netty.buffer.ByteBufInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Socket.IO server that SocketIoFunctions (com.dorrobex.moduleSocketIo) talks to: a relay.
 * Every event a connected client emits, whatever its name, goes with its arguments to every other connected
 * client of the server. Not part of the app.
 */
public class SocketRelay {
    private final SocketIOServer server;
    private final Set<String> relayed = new HashSet<String>();

    private SocketRelay(String host, int port) {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        // a run soon after another finds the port in TIME_WAIT
        config.getSocketConfig().setReuseAddress(true);
        // netty-socketio only hands on events whose names have listeners: the name of each event read
        // gets a relaying listener before the event is dispatched
        config.setJsonSupport(new JacksonJsonSupport() {
            @Override
            public <T> T readValue(String namespaceName, ByteBufInputStream src, Class<T> valueType) throws IOException {
                if (valueType != Event.class) {
                    return super.readValue(namespaceName, src, valueType);
                }
                List<Object> packet = objectMapper.readValue((InputStream) src, List.class);
                String name = (String) packet.remove(0);
                relay(name);
                return valueType.cast(new Event(name, packet));
            }
        });
        server = new SocketIOServer(config);
    }

    private synchronized void relay(final String name) {
        if (!relayed.add(name)) {
            return;
        }
        server.addMultiTypeEventListener(name, new MultiTypeEventListener() {
            @Override
            public void onData(SocketIOClient from, MultiTypeArgs args, AckRequest ack) {
                for (SocketIOClient to : server.getAllClients()) {
                    if (!to.getSessionId().equals(from.getSessionId())) {
                        to.sendEvent(name, args.getArgs().toArray());
                    }
                }
            }
        }, Object.class);
    }

    public static SocketRelay start(int port) {
        SocketRelay relay = new SocketRelay("127.0.0.1", port);
        relay.server.start();
        return relay;
    }

    public void stop() {
        server.stop();
    }

    /** Argument: [port (3000)]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        start(port);
        System.out.println("Socket.IO relay stand-in on 127.0.0.1:" + port);
    }
}
