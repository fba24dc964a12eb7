package com.veldemex.setworks.compat.baubles;

import baubles.api.BaubleType;
import baubles.api.cap.BaublesCapabilities;
import baubles.api.cap.IBaublesItemHandler;

import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.ILocation;
import com.veldemex.setworks.api.RegistrationResult;
import com.veldemex.setworks.api.SetworksApi;
import com.veldemex.setworks.api.SlotStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import org.apache.logging.log4j.Logger;

/**
 * Registers one location per Baubles slot type, each reading all of that type's slots.
 */
public final class BaublesLocations {

    /** Provenance stamped on every location registered here. */
    public static final DefinitionSource SOURCE = DefinitionSource.builtin("setworks:baubles");

    /**
     * Location ids are this prefix plus the lowercased type name, e.g. RING becomes
     * "baubles:ring".
     */
    public static final String PREFIX = "baubles:";

    private BaublesLocations() { }

    /**
     * Registers the per-type locations and logs the ids that were accepted.
     *
     * @param log the host mod logger
     */
    public static void register(final Logger log) {
        final List<String> registered = new ArrayList<>();
        for (final BaubleType type : BaubleType.values()) {
            // TRINKET is skipped, so no "baubles:trinket" location is registered.
            if (type == BaubleType.TRINKET) {
                continue; // trinket gets no location of its own
            }
            final String id = PREFIX + type.name().toLowerCase();
            final RegistrationResult result =
                    SetworksApi.registerLocation(location(id, type.getValidSlots()));
            // A rejected registration is only left out of the logged list; nothing else reports
            // it.
            if (result.isOk()) {
                registered.add(id);
            }
        }
        log.info("Baubles locations registered: {}", registered);
    }

    /**
     * Builds the location reading one Baubles type's slots.
     */
    static ILocation location(final String id, final int[] slotIndexes) {
        // Labels are built once per location, not per read; slot index 3 is labelled "baubles:3".
        final String[] labels = new String[slotIndexes.length];
        for (int i = 0; i < slotIndexes.length; i++) {
            labels[i] = "baubles:" + slotIndexes[i];
        }
        return new ILocation() {
            @Override
            public String id() {
                return id;
            }

            @Override
            public DefinitionSource source() {
                return SOURCE;
            }

            @Override
            public List<SlotStack> read(final EntityPlayer player) {
                // A null player, or one without the Baubles capability, reads as no slots at all
                // rather than as a list of empty ones.
                final IBaublesItemHandler handler = player == null
                        ? null : player.getCapability(BaublesCapabilities.CAPABILITY_BAUBLES, null);
                if (handler == null) {
                    return Collections.emptyList();
                }
                // Otherwise the list holds exactly one entry per slot index, in slotIndexes order,
                // paired with labels by position.
                final List<SlotStack> out = new ArrayList<>(slotIndexes.length);
                for (int i = 0; i < slotIndexes.length; i++) {
                    ItemStack stack = ItemStack.field_190927_a;
                    // Slots beyond the handler's size read as empty.
                    if (slotIndexes[i] < handler.getSlots()) {
                        stack = handler.getStackInSlot(slotIndexes[i]);
                    }
                    out.add(new SlotStack(labels[i], stack));
                }
                return out;
            }
        };
    }
}
