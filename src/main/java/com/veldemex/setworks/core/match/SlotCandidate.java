/*
 * Immutable holder of a location id, a slot key and an item view, fixed at construction.
 * PieceAssignment reads locationId and item and skips a candidate whose item is null or empty; it
 * does not read slotKey.
 */
package com.veldemex.setworks.core.match;

/**
 * A player item slot, prepared for piece assignment. Pure data.
 */
public final class SlotCandidate
{
    private final String locationId;
    private final String slotKey;
    private final ItemView item;

    public SlotCandidate(String locationId, String slotKey, ItemView item)
    {
        this.locationId = locationId;
        this.slotKey = slotKey;
        this.item = item;
    }

    public String locationId()
    {
        return this.locationId;
    }

    public String slotKey()
    {
        return this.slotKey;
    }

    public ItemView item()
    {
        return this.item;
    }
}
