/*
 * Holds one player's live set progress as an immutable value and carries it over the network. The
 * constructor copies both inputs into unmodifiable, insertion-ordered collections, so the getters
 * hand out read-only views. write emits a varint set count, then each set id with its piece count
 * and names, then a bonus count and bonus ids. read consumes the same fields in the same order and
 * rebuilds through the constructor.
 */
package com.veldemex.setworks.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.common.network.ByteBufUtils;

/**
 * The live progress the server pushes to a player: which registered piece is satisfied under which
 * set, and which bonuses are {@code equipmentMet}.
 *
 * Refs are plain id strings that the client correlates with the registered {@link DisplaySnapshot}
 * by name.
 */
public final class DisplayState {

  /** setId -> registered piece names satisfied under that set. */
  private final Map<String, List<String>> satisfiedPieces;

  /** bonusIds whose set requirements are met. */
  private final Set<String> equippedBonuses;

  public DisplayState(Map<String, List<String>> satisfiedPieces, Set<String> equippedBonuses) {
    Map<String, List<String>> copy = new LinkedHashMap<String, List<String>>();
    for (Map.Entry<String, List<String>> entry : satisfiedPieces.entrySet()) {
      // Each list is copied before wrapping, so later changes to the caller's lists do not show
      // through; LinkedHashMap keeps the caller's set order.
      copy.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<String>(entry.getValue())));
    }
    this.satisfiedPieces = Collections.unmodifiableMap(copy);
    this.equippedBonuses = Collections.unmodifiableSet(new LinkedHashSet<String>(equippedBonuses));
  }

  public static DisplayState empty() {
    return new DisplayState(Collections.<String, List<String>>emptyMap(), Collections.<String>emptySet());
  }

  /**
   * An unknown set id yields an empty list rather than null, so count returns 0 and isSatisfied
   * returns false for it.
   */
  public List<String> satisfiedPieces(String setId) {
    List<String> pieces = satisfiedPieces.get(setId);
    return pieces == null ? Collections.<String>emptyList() : pieces;
  }

  public int count(String setId) {
    return satisfiedPieces(setId).size();
  }

  public boolean isSatisfied(String setId, String pieceName) {
    return satisfiedPieces(setId).contains(pieceName);
  }

  public boolean isEquipped(String bonusId) {
    return equippedBonuses.contains(bonusId);
  }

  public Set<String> equippedBonuses() {
    return equippedBonuses;
  }

  public Map<String, List<String>> allSatisfiedPieces() {
    return satisfiedPieces;
  }

  public void write(ByteBuf buf) {
    // Every count is a varint limited to 5 bytes, which read must match exactly.
    ByteBufUtils.writeVarInt(buf, satisfiedPieces.size(), 5);
    for (Map.Entry<String, List<String>> entry : satisfiedPieces.entrySet()) {
      Codec.writeString(buf, entry.getKey());
      ByteBufUtils.writeVarInt(buf, entry.getValue().size(), 5);
      for (String piece : entry.getValue()) {
        Codec.writeString(buf, piece);
      }
    }
    ByteBufUtils.writeVarInt(buf, equippedBonuses.size(), 5);
    for (String bonus : equippedBonuses) {
      Codec.writeString(buf, bonus);
    }
  }

  public static DisplayState read(ByteBuf buf) {
    int setCount = ByteBufUtils.readVarInt(buf, 5);
    Map<String, List<String>> pieces = new LinkedHashMap<String, List<String>>();
    for (int s = 0; s < setCount; s++) {
      String setId = Codec.readString(buf);
      // The count read from the buffer is used directly as the list's initial capacity.
      int count = ByteBufUtils.readVarInt(buf, 5);
      List<String> names = new ArrayList<String>(count);
      for (int p = 0; p < count; p++) {
        names.add(Codec.readString(buf));
      }
      // If a set id appears twice in the stream, the later list replaces the earlier one.
      pieces.put(setId, names);
    }
    int bonusCount = ByteBufUtils.readVarInt(buf, 5);
    Set<String> equipped = new LinkedHashSet<String>();
    for (int b = 0; b < bonusCount; b++) {
      // Duplicate bonus ids in the stream collapse into one entry of the set.
      equipped.add(Codec.readString(buf));
    }
    return new DisplayState(pieces, equipped);
  }
}
