package com.veldemex.setworks.network;

import com.veldemex.setworks.SetworksMod;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Networking infrastructure plus the display protocol:
 * {@link SnapshotMessage} (static registry), {@link DiscoveryMessage} (bonuses-only delta added on
 * discovery), and {@link StateMessage} (live state). All are handled on the client. Discriminators
 * are fixed.
 */
public final class SetworksNetwork {

  /**
   * The client and server must open the channel under the same name.
   */
  public static final String CHANNEL_NAME = "setworks";

  public static final SimpleNetworkWrapper CHANNEL =
      NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL_NAME);

  private SetworksNetwork() {}

  /** Registers the message types. */
  public static void register() {
    // Discriminators 0, 1 and 2 identify each message on the wire. Both sides must register the
    // same numbers, and renumbering breaks decoding between mismatched builds.
    CHANNEL.registerMessage(SnapshotMessage.Handler.class, SnapshotMessage.class, 0, Side.CLIENT);
    CHANNEL.registerMessage(StateMessage.Handler.class, StateMessage.class, 1, Side.CLIENT);
    CHANNEL.registerMessage(DiscoveryMessage.Handler.class, DiscoveryMessage.class, 2, Side.CLIENT);
  }

  /** Carries the static registry (sent on join). */
  public static final class SnapshotMessage implements IMessage {

    /**
     * Defaults to empty so toBytes never meets a null when the message is built with the no-arg
     * constructor.
     */
    private DisplaySnapshot snapshot = DisplaySnapshot.empty();

    /**
     * The library creates incoming messages through this public no-arg constructor and then calls
     * fromBytes.
     */
    public SnapshotMessage() {}

    public SnapshotMessage(DisplaySnapshot snapshot) {
      this.snapshot = snapshot;
    }

    public DisplaySnapshot snapshot() {
      return snapshot;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
      snapshot = DisplaySnapshot.read(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
      snapshot.write(buf);
    }

    /** Applies the received registry. */
    public static final class Handler implements IMessageHandler<SnapshotMessage, IMessage> {

      @Override
      public IMessage onMessage(SnapshotMessage message, MessageContext context) {
        // The handler runs on the network thread, not the client thread. Returning null sends no
        // reply.
        SetworksMod.proxy.receiveSnapshot(message.snapshot());
        return null;
      }
    }
  }

  /**
   * Sent to one player when bonuses become visible for them through discovery. Carries only the
   * newly added bonuses; its sets are empty.
   */
  public static final class DiscoveryMessage implements IMessage {

    /**
     * Defaults to empty for the same reason as SnapshotMessage.
     */
    private DisplaySnapshot added = DisplaySnapshot.empty();

    public DiscoveryMessage() {}

    public DiscoveryMessage(DisplaySnapshot added) {
      this.added = added;
    }

    public DisplaySnapshot added() {
      return added;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
      added = DisplaySnapshot.read(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
      added.write(buf);
    }

    /** Applies the added bonuses. */
    public static final class Handler implements IMessageHandler<DiscoveryMessage, IMessage> {

      @Override
      public IMessage onMessage(DiscoveryMessage message, MessageContext context) {
        SetworksMod.proxy.receiveDiscovery(message.added());
        return null;
      }
    }
  }

  /** Carries the live satisfied pieces + equipped bonuses. */
  public static final class StateMessage implements IMessage {

    /**
     * Defaults to empty for the same reason as SnapshotMessage.
     */
    private DisplayState state = DisplayState.empty();

    public StateMessage() {}

    public StateMessage(DisplayState state) {
      this.state = state;
    }

    public DisplayState state() {
      return state;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
      state = DisplayState.read(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
      state.write(buf);
    }

    /** Applies the received state. */
    public static final class Handler implements IMessageHandler<StateMessage, IMessage> {

      @Override
      public IMessage onMessage(StateMessage message, MessageContext context) {
        SetworksMod.proxy.receiveState(message.state());
        return null;
      }
    }
  }
}
