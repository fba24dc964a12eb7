/*
 * Adds Setworks queries to script players. Each method unwraps the IPlayer through
 * ZenSetworks.player and forwards to SetworksApi.query(). When no EntityPlayer results, it returns
 * a neutral value instead.
 */
package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.SetworksApi;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.player.IPlayer;

import java.util.Collections;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;

import stanhebben.zenscript.annotations.ZenExpansion;
import stanhebben.zenscript.annotations.ZenMethod;

/** ZenScript-facing player queries, added to every IPlayer. */
@ZenRegister
@ZenExpansion("crafttweaker.player.IPlayer")
public final class ZenPlayerExpansions {

    private ZenPlayerExpansions() {
    }

    @ZenMethod
    public static int setworksPieceCount(IPlayer player, String setId) {
        EntityPlayer entityPlayer = ZenSetworks.player(player);
        // With no player the count is zero, and hasSetworksBonus likewise answers false.
        return entityPlayer == null ? 0 : SetworksApi.query().pieceCount(entityPlayer, setId);
    }

    @ZenMethod
    public static boolean hasSetworksBonus(IPlayer player, String bonusId) {
        EntityPlayer entityPlayer = ZenSetworks.player(player);
        return entityPlayer != null && SetworksApi.query().isActive(entityPlayer, bonusId);
    }

    @ZenMethod
    public static String setworksBonusState(IPlayer player, String bonusId) {
        EntityPlayer entityPlayer = ZenSetworks.player(player);
        // Without a player this returns the fixed text "missing equipment" instead of asking the
        // query for a state.
        if (entityPlayer == null) return "missing equipment";
        return SetworksApi.query().bonusState(entityPlayer, bonusId).reasonText();
    }

    @ZenMethod
    public static Map<String, String> setworksSatisfiedPieces(IPlayer player, String setId) {
        EntityPlayer entityPlayer = ZenSetworks.player(player);
        // Collections.emptyMap() is immutable, so a script cannot add entries to the result in
        // this case.
        if (entityPlayer == null) return Collections.emptyMap();
        return SetworksApi.query().satisfiedPieces(entityPlayer, setId);
    }
}
