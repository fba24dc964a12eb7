package com.veldemex.setworks.compat.crafttweaker;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.player.IPlayer;

import stanhebben.zenscript.annotations.ZenClass;

/**
 * A script function used as a bonus condition; it sees only the player it is asked about.
 */
@ZenRegister
@ZenClass("mods.setworks.ICondition")
public interface IZenCondition {

    /**
     * @param player the player being tested
     * @return whether the bonus applies
     */
    boolean test(IPlayer player);
}
