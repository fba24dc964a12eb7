package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.BonusState;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.minecraft.CraftTweakerMC;
import crafttweaker.api.player.IPlayer;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenGetter;

/**
 * The event value handed to Setworks script handlers. Exposes the player and the bonus involved so a
 * handler can react to the change.
 */
@ZenRegister
@ZenClass("mods.setworks.BonusEvent")
public final class ZenBonusEvent {

    private final EntityPlayer player;
    private final String bonusId;
    private final String[] setIds;
    private final BonusState state;
    private final String detail;

    /**
     * setIds must be non-null, because it is copied here. state must be non-null, because isActive
     * and getReason read it.
     */
    ZenBonusEvent(EntityPlayer player, String bonusId, List<String> setIds, BonusState state, String detail) {
        this.player = player;
        this.bonusId = bonusId;
        // The ids are copied into an array once, so later changes to the caller's list do not
        // reach handlers.
        this.setIds = setIds.toArray(new String[setIds.size()]);
        this.state = state;
        // A null detail is stored as "", so scripts always get a string.
        this.detail = detail == null ? "" : detail;
    }

    /** The player the bonus changed for. */
    @ZenGetter("player")
    public IPlayer getPlayer() {
        return CraftTweakerMC.getIPlayer(player);
    }

    /** The bonus that changed state. */
    @ZenGetter("bonusId")
    public String getBonusId() {
        return bonusId;
    }

    /** Every set listing this bonus, as a copy. */
    @ZenGetter("setIds")
    public String[] getSetIds() {
        // Each handler gets its own copy, so one handler writing into the array cannot change what
        // the next one sees.
        return setIds.clone();
    }

    /** Whether the bonus state is active. */
    @ZenGetter("active")
    public boolean isActive() {
        return state.isActive();
    }

    /** The player-facing reason text of the bonus state. */
    @ZenGetter("reason")
    public String getReason() {
        return state.reasonText();
    }

    /** Extra free-form detail. Empty when there is none. */
    @ZenGetter("detail")
    public String getDetail() {
        return detail;
    }
}
