package com.veldemex.setworks.api.event;

import com.veldemex.setworks.api.BonusState;

import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Base class of the bonus lifecycle events Setworks posts on the Forge event
 * bus. Pure data carriers.
 */
public abstract class BonusEvent extends Event {

    private final EntityPlayer player;
    private final String bonusId;
    private final List<String> setIds;
    private final BonusState state;
    private final String detail;

    protected BonusEvent(EntityPlayer player, String bonusId, List<String> setIds, BonusState state, String detail) {
        this.player = player;
        this.bonusId = bonusId;
        // Wrapped, not copied: later changes to the caller's list still show through getSetIds,
        // and a null list throws here.
        this.setIds = Collections.unmodifiableList(setIds);
        this.state = state;
        // Null becomes empty so listeners can call getDetail().isEmpty() with no null check.
        this.detail = detail == null ? "" : detail;
    }

    public EntityPlayer getPlayer() {
        return player;
    }

    /** The bonus definition id. */
    public String getBonusId() {
        return bonusId;
    }

    /** The sets involved in the bonus, as an unmodifiable list. */
    public List<String> getSetIds() {
        return setIds;
    }

    /**
     * For {@link BonusActivatedEvent}: {@link BonusState#ACTIVE}.
     * For {@link BonusDeactivatedEvent}: why the bonus went inactive.
     */
    public BonusState getState() {
        return state;
    }

    /** The reason detail, or empty. */
    public String getDetail() {
        return detail;
    }
}
