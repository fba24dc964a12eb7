/*
 * Encodes and decodes the fields shared by the network package on a ByteBuf: UTF-8 strings and
 * ItemFilters. readFilter must consume exactly the fields writeFilter produced, in the same order,
 * so the two change together.
 */
package com.veldemex.setworks.network;

import com.veldemex.setworks.api.ItemFilter;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.ByteBufUtils;

/** Field-level {@link ByteBuf} codecs shared within the network package. */
final class Codec {

    private Codec() {}

    /**
     * A null is written as an empty string, and readString returns that empty string, not null.
     */
    static void writeString(ByteBuf buf, String value) {
        ByteBufUtils.writeUTF8String(buf, value == null ? "" : value);
    }

    static String readString(ByteBuf buf) {
        return ByteBufUtils.readUTF8String(buf);
    }

    /**
     * Layout: an ore flag, then either the ore name alone, or the item id, a metadata int, counted
     * required-NBT path/value pairs, counted absent paths and the exact-NBT string.
     */
    static void writeFilter(ByteBuf buf, ItemFilter filter) {
        buf.writeBoolean(filter.isOre());
        if (filter.isOre()) {
            writeString(buf, filter.oreName());
            return;
        }
        writeString(buf, filter.itemId());
        buf.writeInt(filter.metadata());
        ByteBufUtils.writeVarInt(buf, filter.requiredNbt().size(), 5);
        for (ItemFilter.NbtRule rule : filter.requiredNbt()) {
            writeString(buf, rule.path());
            writeString(buf, rule.value());
        }
        ByteBufUtils.writeVarInt(buf, filter.absentNbt().size(), 5);
        for (String path : filter.absentNbt()) {
            writeString(buf, path);
        }
        writeString(buf, filter.exactNbt());
    }

    static ItemFilter readFilter(ByteBuf buf) {
        if (buf.readBoolean()) {
            return ItemFilter.ore(readString(buf));
        }
        String itemId = readString(buf);
        int metadata = buf.readInt();
        // -1 stands for "any metadata"
        ItemFilter filter = metadata == ItemFilter.ANY_METADATA
                ? ItemFilter.item(itemId) : ItemFilter.item(itemId, metadata);
        int required = ByteBufUtils.readVarInt(buf, 5);
        for (int i = 0; i < required; i++) {
            String path = readString(buf);
            String value = readString(buf);
            // A required rule with a null value was written as "" and comes back as null here.
            filter = filter.withRequiredNbt(path, value.isEmpty() ? null : value);
        }
        int absent = ByteBufUtils.readVarInt(buf, 5);
        for (int i = 0; i < absent; i++) {
            filter = filter.withAbsentNbt(readString(buf));
        }
        String exact = readString(buf);
        // An empty exact string means no exact-NBT rule, so none is added.
        if (!exact.isEmpty()) {
            filter = filter.withExactNbt(exact);
        }
        return filter;
    }
}
