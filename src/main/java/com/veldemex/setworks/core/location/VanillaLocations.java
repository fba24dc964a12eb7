package com.veldemex.setworks.core.location;

import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.ILocation;
import com.veldemex.setworks.api.SlotStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;

/**
 * The locations vanilla Minecraft provides, addressable by id.
 *
 * <p>Main-inventory slots are addressed by raw index: hotbar slots are 0-8,
 * the rest of the main inventory 9-35. Armor, main hand and offhand map to
 * the {@link EntityEquipmentSlot}s.
 */
public final class VanillaLocations
{
    public static final String HEAD = "head";
    public static final String CHEST = "chest";
    public static final String LEGS = "legs";
    public static final String FEET = "feet";
    public static final String MAINHAND = "mainhand";
    public static final String OFFHAND = "offhand";

    /** The whole hotbar, slots 0-8. */
    public static final String HOTBAR = "hotbar";

    /** The whole main inventory (hotbar excluded), as one loose location. */
    public static final String INVENTORY = "inventory";

    /**
     * Prefix of a single main-inventory slot location, by raw index (0-35,
     * hotbar included).
     */
    public static final String SLOT_PREFIX = "slot:";

    /**
     * All vanilla locations share this one builtin source, which the registry's duplicate-id
     * errors quote.
     */
    private static final DefinitionSource SOURCE = DefinitionSource.builtin("setworks:vanilla");

    private VanillaLocations() {}

    /**
     * The registry keeps the first registration of an id, so an id another source already claimed
     * stays with that source.
     */
    public static void registerAll(LocationRegistry registry)
    {
        registry.register(equipment(HEAD, EntityEquipmentSlot.HEAD));
        registry.register(equipment(CHEST, EntityEquipmentSlot.CHEST));
        registry.register(equipment(LEGS, EntityEquipmentSlot.LEGS));
        registry.register(equipment(FEET, EntityEquipmentSlot.FEET));
        registry.register(equipment(MAINHAND, EntityEquipmentSlot.MAINHAND));
        registry.register(equipment(OFFHAND, EntityEquipmentSlot.OFFHAND));

        // Ranges are half-open: (0, 9) covers slots 0 to 8, and (9, 36) covers 9 to 35.
        registry.register(range(HOTBAR, 0, 9));
        registry.register(range(INVENTORY, 9, 36));
        // One location per main-inventory slot (0-35, hotbar included).
        for (int i = 0; i < 36; i++) registry.register(range(SLOT_PREFIX + i, i, i + 1));
    }

    private static ILocation equipment(final String id, final EntityEquipmentSlot slot)
    {
        return new ILocation()
        {
            @Override public String id() { return id; }
            @Override public DefinitionSource source() { return SOURCE; }

            @Override public List<SlotStack> read(EntityPlayer player)
            {
                // The single slot's key is the location id itself, e.g. "head".
                return Collections.singletonList(new SlotStack(id, player.func_184582_a(slot)));
            }
        };
    }

    /** Main-inventory slots {@code from} (inclusive) to {@code to} (exclusive), in raw index order. */
    private static ILocation range(final String id, final int from, final int to)
    {
        return new ILocation()
        {
            @Override public String id() { return id; }
            @Override public DefinitionSource source() { return SOURCE; }

            @Override public List<SlotStack> read(EntityPlayer player)
            {
                // Slot keys are "slot:" plus the raw index, so slot 3 read through "hotbar" and
                // through "slot:3" has the same key, "slot:3".
                List<SlotStack> stacks = new ArrayList<SlotStack>(to - from);
                for (int i = from; i < to; i++)
                    stacks.add(new SlotStack(SLOT_PREFIX + i, player.field_71071_by.field_70462_a.get(i)));
                return stacks;
            }
        };
    }
}
