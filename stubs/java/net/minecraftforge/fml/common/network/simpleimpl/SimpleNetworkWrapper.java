// Stand-in for FML's SimpleNetworkWrapper (stubs/, not shipped): sendTo encodes the message (discriminator, then
// toBytes); for the local player it decodes a new instance with fromBytes and calls its handler on the client side.
// Messages for other players are encoded and dropped.
package net.minecraftforge.fml.common.network.simpleimpl;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {
    private final String name;
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<Integer, Class<? extends IMessage>>();
    private final Map<Class<? extends IMessage>, Integer> discriminators = new HashMap<Class<? extends IMessage>, Integer>();
    private final Map<Integer, IMessageHandler<IMessage, ? extends IMessage>> handlers =
            new HashMap<Integer, IMessageHandler<IMessage, ? extends IMessage>>();

    public SimpleNetworkWrapper(String name) { this.name = name; }

    /**
     * The side argument is ignored, whereas FML attaches the handler only on that side.
     */
    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        try {
            types.put(discriminator, type);
            discriminators.put(type, discriminator);
            handlers.put(discriminator, (IMessageHandler<IMessage, ? extends IMessage>) handler.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel " + name + ": cannot create handler " + handler.getName(), e);
        }
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        Integer discriminator = discriminators.get(message.getClass());
        if (discriminator == null) throw new IllegalArgumentException("channel " + name + ": unregistered " + message.getClass());
        ByteBuf buf = Unpooled.buffer();
        try {
            buf.writeByte(discriminator);
            message.toBytes(buf);
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
            if (server == null || !player.func_70005_c_().equals(server.localPlayer())) return;
            int received = buf.readByte();
            IMessage decoded = types.get(received).newInstance();
            decoded.fromBytes(buf);
            // The handler runs at once on this thread and any reply is dropped; FML runs it on the
            // receiver's network thread and sends back a non-null reply.
            handlers.get(received).onMessage(decoded, new MessageContext(Side.CLIENT));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel " + name + ": cannot decode " + message.getClass(), e);
        } finally {
            buf.release();
        }
    }
}
