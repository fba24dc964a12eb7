package com.veldemex.setworks.network;

import com.veldemex.setworks.api.Visibility;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.core.definition.FrozenDefinitions;
import com.veldemex.setworks.core.diagnostic.DiagnosticLog;
import com.veldemex.setworks.core.discovery.DiscoveryCapabilities;
import com.veldemex.setworks.core.discovery.DiscoveryCapability;
import com.veldemex.setworks.core.eval.DiscoverySink;
import com.veldemex.setworks.core.eval.PlayerSetState;
import com.veldemex.setworks.core.eval.StateSink;
import com.veldemex.setworks.core.match.SlotCandidate;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Pushes registered GUI data to each player: a static registry {@link DisplaySnapshot} on join, a
 * bonuses-only delta on discovery, and a live {@link DisplayState} on every state update.
 *
 * The live state only forwards bonuses the player can see: {@code HIDDEN} bonuses and undiscovered
 * {@code DISCOVERED} ones never leave the server. An undiscovered DISCOVERED bonus is also left out
 * of the player's registry entirely.
 */
public final class ServerStateSink implements StateSink, DiscoverySink {

  private final FrozenDefinitions definitions;
  private final SnapshotBuilder builder;
  private final DiagnosticLog diagnostic;

  /** The cached VISIBLE_ONLY registry. */
  private DisplaySnapshot visibleOnly;

  /** Ids of the VISIBLE_ONLY registry - the baseline for every player's shown set. */
  private Set<String> visibleIds;

  public ServerStateSink(FrozenDefinitions definitions, SnapshotBuilder builder, DiagnosticLog diagnostic) {
    this.definitions = definitions;
    this.builder = builder;
    this.diagnostic = diagnostic;
  }

  /** Builds the cached VISIBLE_ONLY registry and its ids. */
  public void prepare() {
    // visibleIds comes from the built snapshot, so the id baseline always matches the registry
    // actually sent.
    this.visibleOnly = builder.build(definitions, SnapshotBuilder.VISIBLE_ONLY);
    this.visibleIds = visibleOnly.bonusIds();
  }

  @Override
  public void onJoin(EntityPlayerMP player) {
    DisplaySnapshot snapshot = snapshotFor(player);
    SetworksNetwork.SnapshotMessage message = new SetworksNetwork.SnapshotMessage(snapshot);
    SetworksNetwork.CHANNEL.sendTo(message, player);
    if (diagnostic.isEnabled()) {
      // This buffer is used only to measure the encoded size. The channel encodes the message
      // separately.
      ByteBuf measure = Unpooled.buffer();
      try {
        snapshot.write(measure);
        diagnostic.line("snapshot player=" + player.func_70005_c_()
            + " sets=" + snapshot.sets().size()
            + " bonuses=" + snapshot.bonuses().size()
            + " bytes=" + measure.readableBytes()
            + " ids=" + snapshot.bonusIds());
      } finally {
        // Released in finally so the buffer is freed even if write throws.
        measure.release();
      }
    }
  }

  @Override
  public void onState(EntityPlayerMP player, PlayerSetState state) {
    // Equipped bonuses are filtered by the same ids the player's registry holds, so the client
    // never receives an id it has no entry for.
    SetworksNetwork.CHANNEL.sendTo(
        new SetworksNetwork.StateMessage(toDisplay(state, shownBonusIds(player))), player);
  }

  @Override
  public void onDiscovered(EntityPlayerMP player, List<String> bonusIds) {
    // bonusesOnly drops HIDDEN and unknown ids. If nothing remains, no message is sent.
    DisplaySnapshot added = builder.bonusesOnly(definitions, bonusIds);
    if (!added.bonuses().isEmpty()) {
      SetworksNetwork.CHANNEL.sendTo(new SetworksNetwork.DiscoveryMessage(added), player);
    }
  }

  /** The static registry as {@code player} is allowed to see it. */
  private DisplaySnapshot snapshotFor(EntityPlayerMP player) {
    // Prepares lazily, so joins before prepare() still get a registry.
    if (visibleOnly == null) {
      prepare(); // never serve a null snapshot if prepare was not called yet
    }
    Set<String> discovered = discoveredIds(player);
    if (discovered.isEmpty()) {
      return visibleOnly; // common case: reuse the cached instance
    }
    return builder.build(definitions, SnapshotBuilder.forPlayer(discovered));
  }

  private static Set<String> discoveredIds(EntityPlayerMP player) {
    DiscoveryCapability record = DiscoveryCapabilities.of(player);
    // A player without the capability is treated as having discovered nothing.
    return record == null ? Collections.<String>emptySet() : record.all();
  }

  /** Bonus ids {@code player} may see: VISIBLE plus their discovered DISCOVERED ones. */
  Set<String> shownBonusIds(EntityPlayerMP player) {
    if (visibleOnly == null) {
      prepare();
    }
    return shownBonusIds(visibleIds, discoveredIds(player), definitions);
  }

  /** The same rule {@link SnapshotBuilder#forPlayer} follows, applied to the id view. */
  static Set<String> shownBonusIds(Set<String> visible, Set<String> discovered,
      FrozenDefinitions definitions) {
    // Returns the shared baseline itself, not a copy, so callers must not modify the result.
    if (discovered.isEmpty()) {
      return visible;
    }
    Set<String> shown = new LinkedHashSet<String>(visible);
    for (String id : discovered) {
      BonusDefinition bonus = definitions.bonus(id);
      // Only ids whose definition is DISCOVERED are added. Recorded ids that are unknown or HIDDEN
      // stay out, and VISIBLE ones are already in the baseline.
      if (bonus != null && bonus.visibility() == Visibility.DISCOVERED) {
        shown.add(id);
      }
    }
    return shown;
  }

  /**
   * Maps live state to satisfied piece names and equipped bonus ids, skipping bonuses not in
   * {@code shownBonuses} so hidden ids are not sent.
   */
  public static DisplayState toDisplay(PlayerSetState state, Set<String> shownBonuses) {
    Map<String, List<String>> pieces = new LinkedHashMap<String, List<String>>();
    // Every set in the state is sent, including sets with no satisfied pieces, which go out as
    // empty lists. Sets are not filtered by visibility.
    for (Map.Entry<String, PlayerSetState.SetState> set : state.sets().entrySet()) {
      List<String> names = new ArrayList<String>();
      for (Map.Entry<String, SlotCandidate> piece
          : set.getValue().satisfiedPieces().entrySet()) {
        names.add(piece.getKey());
      }
      pieces.put(set.getKey(), names);
    }
    Set<String> equipped = new LinkedHashSet<String>();
    for (Map.Entry<String, PlayerSetState.BonusEntry> bonus : state.bonuses().entrySet()) {
      // An id is sent only when its equipment is met and the player may see it. A met but
      // undiscovered bonus is dropped.
      if (bonus.getValue().equipmentMet() && shownBonuses.contains(bonus.getKey())) {
        equipped.add(bonus.getKey());
      }
    }
    return new DisplayState(pieces, equipped);
  }
}
