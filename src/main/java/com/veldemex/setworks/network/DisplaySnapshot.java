/*
 * Holds display data for sets and bonuses as nested immutable values and carries it over the
 * network. Each constructor copies the collections it is given into unmodifiable ones, so later
 * changes to the caller's lists or maps do not reach a snapshot. write and read walk the same
 * structure in the same order, sets with their pieces and alternatives and then bonuses with their
 * thresholds, each list preceded by a varint count, so a buffer from write must be read with read.
 */
package com.veldemex.setworks.network;

import com.veldemex.setworks.api.ItemFilter;
import com.veldemex.setworks.api.ThresholdMode;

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
 * The display-relevant projection of the resolved system: for every set, a human name and an
 * ordered list of pieces, each with its alternatives; for every bonus, a human description and
 * the sets it is shown under with their required counts.
 */
public final class DisplaySnapshot {

    /** One accepted alternative for a piece. */
    public static final class AlternativeDisplay {
        /**
         * filter, label and labelIsKey are stored as given, and write sends them in that order.
         */
        private final ItemFilter filter;
        private final String label;
        private final boolean labelIsKey;

        public AlternativeDisplay(ItemFilter filter, String label, boolean labelIsKey) {
            this.filter = filter;
            this.label = label;
            this.labelIsKey = labelIsKey;
        }

        public ItemFilter filter() {
            return filter;
        }

        public String label() {
            return label;
        }

        public boolean labelIsKey() {
            return labelIsKey;
        }
    }

    public static final class PieceDisplay {
        private final String name;
        private final List<AlternativeDisplay> alternatives;

        public PieceDisplay(String name, List<AlternativeDisplay> alternatives) {
            this.name = name;
            // A fresh ArrayList copy wrapped as unmodifiable, so alternatives added to the
            // caller's list afterward are not seen here.
            this.alternatives = Collections.unmodifiableList(new ArrayList<>(alternatives));
        }

        public String name() {
            return name;
        }

        public List<AlternativeDisplay> alternatives() {
            return alternatives;
        }
    }

    public static final class SetDisplay {
        private final String id;
        private final String displayName;
        private final ThresholdMode thresholdMode;
        private final List<PieceDisplay> pieces;

        /**
         * thresholdMode must be non-null for write, which sends its ordinal.
         */
        public SetDisplay(String id, String displayName, ThresholdMode thresholdMode, List<PieceDisplay> pieces) {
            this.id = id;
            this.displayName = displayName;
            this.thresholdMode = thresholdMode;
            this.pieces = Collections.unmodifiableList(new ArrayList<>(pieces));
        }

        public String id() {
            return id;
        }

        public String displayName() {
            return displayName;
        }

        public ThresholdMode thresholdMode() {
            return thresholdMode;
        }

        public List<PieceDisplay> pieces() {
            return pieces;
        }
    }

    public static final class BonusDisplay {
        private final String id;
        private final String description;
        private final boolean multiSet;
        /** Set id to required count, in insertion order. */
        private final Map<String, Integer> thresholds;

        public BonusDisplay(String id, String description, boolean multiSet, Map<String, Integer> thresholds) {
            this.id = id;
            this.description = description;
            this.multiSet = multiSet;
            // Copying into a LinkedHashMap keeps the caller's iteration order, which is the order
            // write sends the entries in.
            this.thresholds = Collections.unmodifiableMap(new LinkedHashMap<>(thresholds));
        }

        public String id() {
            return id;
        }

        public String description() {
            return description;
        }

        public boolean multiSet() {
            return multiSet;
        }

        public Map<String, Integer> thresholds() {
            return thresholds;
        }

        /**
         * This is true for every set the bonus is shown under, so a multi-set bonus can match
         * more than one set.
         */
        public boolean displayedUnder(String setId) {
            // Looks only at the keys of thresholds, so a bonus with an empty map is shown under no
            // set.
            return thresholds.containsKey(setId);
        }
    }

    private final List<SetDisplay> sets;
    private final List<BonusDisplay> bonuses;

    public DisplaySnapshot(List<SetDisplay> sets, List<BonusDisplay> bonuses) {
        this.sets = Collections.unmodifiableList(new ArrayList<>(sets));
        this.bonuses = Collections.unmodifiableList(new ArrayList<>(bonuses));
    }

    /**
     * An empty snapshot writes as two zero counts and reads back as empty lists.
     */
    public static DisplaySnapshot empty() {
        return new DisplaySnapshot(Collections.<SetDisplay>emptyList(), Collections.<BonusDisplay>emptyList());
    }

    public List<SetDisplay> sets() {
        return sets;
    }

    /**
     * Linear search in list order: with duplicate ids the first one wins, and null comes back when
     * no set matches.
     */
    public SetDisplay set(String id) {
        for (SetDisplay s : sets) {
            if (s.id().equals(id)) {
                return s;
            }
        }
        return null;
    }

    public List<BonusDisplay> bonuses() {
        return bonuses;
    }

    /**
     * A LinkedHashSet keeps the bonus list order and collapses repeated ids into one; the set is
     * newly built on each call.
     */
    public Set<String> bonusIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (BonusDisplay b : bonuses) {
            ids.add(b.id());
        }
        return ids;
    }

    /**
     * The order here is the wire format that read expects; counts are varints of at most five
     * bytes.
     */
    public void write(ByteBuf buf) {
        ByteBufUtils.writeVarInt(buf, sets.size(), 5);
        for (SetDisplay set : sets) {
            Codec.writeString(buf, set.id());
            Codec.writeString(buf, set.displayName());
            // The ordinal goes out as one byte and read indexes ThresholdMode.values() with it, so
            // both sides need the enum constants in the same order.
            buf.writeByte(set.thresholdMode().ordinal());
            ByteBufUtils.writeVarInt(buf, set.pieces().size(), 5);
            for (PieceDisplay piece : set.pieces()) {
                Codec.writeString(buf, piece.name());
                ByteBufUtils.writeVarInt(buf, piece.alternatives().size(), 5);
                for (AlternativeDisplay alt : piece.alternatives()) {
                    Codec.writeFilter(buf, alt.filter());
                    // Codec.writeString turns a null label into an empty string, so it arrives as
                    // "" rather than null; the same holds for a null description below.
                    Codec.writeString(buf, alt.label());
                    buf.writeBoolean(alt.labelIsKey());
                }
            }
        }
        ByteBufUtils.writeVarInt(buf, bonuses.size(), 5);
        for (BonusDisplay b : bonuses) {
            Codec.writeString(buf, b.id());
            Codec.writeString(buf, b.description());
            // multiSet is sent as its own flag; nothing here checks it against the number of
            // thresholds.
            buf.writeBoolean(b.multiSet());
            ByteBufUtils.writeVarInt(buf, b.thresholds().size(), 5);
            for (Map.Entry<String, Integer> t : b.thresholds().entrySet()) {
                Codec.writeString(buf, t.getKey());
                ByteBufUtils.writeVarInt(buf, t.getValue(), 5);
            }
        }
    }

    /**
     * Mirrors write field by field, so one mismatched field misaligns every field read after it.
     */
    public static DisplaySnapshot read(ByteBuf buf) {
        int setCount = ByteBufUtils.readVarInt(buf, 5);
        List<SetDisplay> sets = new ArrayList<>(setCount);
        for (int i = 0; i < setCount; i++) {
            String id = Codec.readString(buf);
            String displayName = Codec.readString(buf);
            // An ordinal byte outside the range of values() throws ArrayIndexOutOfBoundsException.
            ThresholdMode mode = ThresholdMode.values()[buf.readByte()];
            int pieceCount = ByteBufUtils.readVarInt(buf, 5);
            List<PieceDisplay> pieces = new ArrayList<>(pieceCount);
            for (int p = 0; p < pieceCount; p++) {
                String pieceName = Codec.readString(buf);
                int altCount = ByteBufUtils.readVarInt(buf, 5);
                List<AlternativeDisplay> alternatives = new ArrayList<>(altCount);
                for (int a = 0; a < altCount; a++) {
                    ItemFilter filter = Codec.readFilter(buf);
                    String label = Codec.readString(buf);
                    boolean labelIsKey = buf.readBoolean();
                    alternatives.add(new AlternativeDisplay(filter, label, labelIsKey));
                }
                pieces.add(new PieceDisplay(pieceName, alternatives));
            }
            sets.add(new SetDisplay(id, displayName, mode, pieces));
        }
        int bonusCount = ByteBufUtils.readVarInt(buf, 5);
        List<BonusDisplay> bonuses = new ArrayList<>(bonusCount);
        for (int i = 0; i < bonusCount; i++) {
            String id = Codec.readString(buf);
            String description = Codec.readString(buf);
            boolean multiSet = buf.readBoolean();
            int thresholdCount = ByteBufUtils.readVarInt(buf, 5);
            // A LinkedHashMap keeps the received order, and if a set id repeats, put keeps the
            // later count.
            Map<String, Integer> thresholds = new LinkedHashMap<>();
            for (int t = 0; t < thresholdCount; t++) {
                String setId = Codec.readString(buf);
                int count = ByteBufUtils.readVarInt(buf, 5);
                thresholds.put(setId, count);
            }
            bonuses.add(new BonusDisplay(id, description, multiSet, thresholds));
        }
        // The constructor copies these lists again into unmodifiable ones.
        return new DisplaySnapshot(sets, bonuses);
    }
}
