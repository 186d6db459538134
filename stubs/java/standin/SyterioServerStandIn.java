// Plain stand-in of the Syterio game server (the server side is not rebuilt): it writes packets of
// the syterio:main channel as the server side does, with the common code (the id string, then the
// body through ShbPacketEncoder), over the stand-in connection, from a network thread; and it
// prints what the client sends, decoded through ShbPackets.
package standin;

import com.syterio.utils.common.ShbUtilsCommon;
import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.ShbPacketType;
import com.syterio.utils.common.network.ShbPackets;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.resources.Identifier;

public class SyterioServerStandIn {
    public static final Identifier CHANNEL = Identifier.parse(ShbUtilsCommon.CHANEL);

    private final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Netty Client IO");
        thread.setDaemon(true);
        return thread;
    });
    private ClientPacketListener connection;

    public void connect(ClientPacketListener connection) {
        this.connection = connection;
    }

    public void disconnect() {
        this.connection = null;
    }

    public boolean isConnected() {
        return connection != null;
    }

    public void send(ShbPacket packet) {
        ShbPacketType<?> type = ShbPackets.getByClass(packet.getClass());
        ShbPacketEncoder encoder = new ShbPacketEncoder.ByteBufImpl(Unpooled.buffer());
        encoder.put(type.id());
        packet.encode(encoder);
        deliver(type.id(), encoder.toBytes());
    }

    /**
     * Sends an id with a body of raw bytes, for ids that nobody registered and bodies that are broken.
     */
    public void sendRaw(String id, byte[] body) {
        ShbPacketEncoder encoder = new ShbPacketEncoder.ByteBufImpl(Unpooled.buffer());
        encoder.put(id);
        byte[] head = encoder.toBytes();
        byte[] bytes = new byte[head.length + body.length];
        System.arraycopy(head, 0, bytes, 0, head.length);
        System.arraycopy(body, 0, bytes, head.length, body.length);
        deliver(id, bytes);
    }

    private void deliver(String id, byte[] bytes) {
        ClientPacketListener target = connection;
        if (target == null) {
            System.out.println("[server] not connected");
            return;
        }
        System.out.println("[server] sent " + id + " (" + bytes.length + " bytes)");
        network.execute(() -> target.receive(CHANNEL, bytes));
    }

    /**
     * What the client sent on a plugin channel.
     */
    public void receive(Identifier channel, byte[] bytes) {
        ShbPacketDecoder decoder = new ShbPacketDecoder.ByteBufImpl(Unpooled.wrappedBuffer(bytes));
        String id = decoder.getString();
        ShbPacketType<?> type = ShbPackets.getById(id);
        if (type == null) {
            System.out.println("[server] received unknown packet " + id + " on " + channel);
            return;
        }
        ShbPacket packet = type.factory().create(decoder);
        System.out.println("[server] received " + id + " " + describe(packet));
    }

    static String describe(Object packet) {
        List<String> fields = new ArrayList<>();
        for (Class<?> c = packet.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                try {
                    field.setAccessible(true);
                    fields.add(field.getName() + "=" + field.get(packet));
                } catch (ReflectiveOperationException | RuntimeException e) {
                    fields.add(field.getName() + "=?");
                }
            }
        }
        return packet.getClass().getSimpleName() + fields;
    }
}
