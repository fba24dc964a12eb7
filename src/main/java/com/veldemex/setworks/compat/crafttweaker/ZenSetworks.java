package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.ItemFilter;
import com.veldemex.setworks.api.RegistrationResult;
import com.veldemex.setworks.api.SetworksApi;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;
import crafttweaker.api.minecraft.CraftTweakerMC;
import crafttweaker.api.player.IPlayer;

import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * ZenScript surface for Setworks.
 *
 * <h2>Sets</h2>
 * <pre>{@code
 * set(id)                    .name(..)  .piece(name, location, item)  .armor(..)
 * replaceSet(id)             .name(..)  .piece(..)  .armor(..)
 * armorSet(id, name, head, chest, legs, feet)     // shorthand for set(id).name(name).armor(...)
 * weaponSet(id, name, weapons)                    // single "weapon" piece in the mainhand
 * disableSet(id)
 * addAlternatives(setId, piece, items)            // extra items that fill an existing piece
 * }</pre>
 *
 * <h2>Bonuses</h2>
 * <pre>{@code
 * bonus(id)
 * bonus(id, set, n, description)                  // requires(set, n) + description
 * fullSetBonus(id, set, description)              // requiresAll(set) + description
 * replaceBonus(id) / disableBonus(id)
 * modifyBonus(id).description(..).visibility(..).hidden().displayUnder(..)
 * }</pre>
 *
 * <h2>Queries</h2>
 * <pre>{@code
 * pieceCount(player, setId)      isActive(player, bonusId)
 * bonusState(player, bonusId)    satisfiedPieces(player, setId)
 * setsOf(itemStack)
 * }</pre>
 */
@ZenRegister
@ZenClass("mods.setworks.Setworks")
public final class ZenSetworks {

    private ZenSetworks() {
    }

    @ZenMethod
    public static ZenSet set(String id) {
        // The false flag means this set is registered, not replaced.
        return new ZenSet(id, false, source());
    }

    @ZenMethod
    public static ZenSet replaceSet(String id) {
        return new ZenSet(id, true, source());
    }

    /**
     * A full 4-piece armor set - shorthand for {@code set(id).name(name).armor(head, chest, legs, feet)}.
     */
    @ZenMethod
    public static ZenSet armorSet(String id, String name, IIngredient head, IIngredient chest,
                                  IIngredient legs, IIngredient feet) {
        // name runs before armor, and the same ZenSet is returned so scripts can keep chaining.
        return set(id).name(name).armor(head, chest, legs, feet);
    }

    /**
     * A single-piece weapon set whose one piece accepts any of several weapons ({@code pieceAny}) - the
     * "any of these weapons counts" pattern. Stack more pieces by chaining further {@code .pieceAt(...)}.
     */
    @ZenMethod
    public static ZenSet weaponSet(String id, String name, IIngredient[] weapons) {
        // Adds one piece named "weapon" at "mainhand". Any of the given weapons fills it.
        return set(id).name(name).pieceAny("weapon", "mainhand", weapons);
    }

    @ZenMethod
    public static void disableSet(String id) {
        // The source is captured during the script call. Queued entries run later, and then the
        // script line would no longer be known.
        final DefinitionSource source = source();
        ScriptQueue.get().enqueue(new ScriptQueue.Entry() {
            @Override
            public String describe() {
                return "disableSet " + id + " (" + source.describe() + ")";
            }

            @Override
            public RegistrationResult apply() {
                return SetworksApi.disableSet(id, source);
            }
        });
    }

    @ZenMethod
    public static void addAlternatives(String setId, String pieceName, IIngredient[] ingredients) {
        final DefinitionSource source = source();
        // Ingredients are converted now, so a bad one fails at this script line and not when the
        // queue runs. The entry keeps this list.
        final List<ItemFilter> filters = Ingredients.toFilters(
                ingredients, "alternatives for piece " + pieceName + " of set " + setId);
        ScriptQueue.get().enqueue(new ScriptQueue.Entry() {
            @Override
            public String describe() {
                return "addAlternatives " + setId + "/" + pieceName + " (" + source.describe() + ")";
            }

            @Override
            public RegistrationResult apply() {
                return SetworksApi.addAlternatives(setId, pieceName, filters, source);
            }
        });
    }

    @ZenMethod
    public static ZenBonus bonus(String id) {
        // The false flag means this bonus is registered, not replaced.
        return new ZenBonus(id, false, source());
    }

    /** Shorthand for a piece-count-gated bonus: requires the set at the given threshold, described. */
    @ZenMethod
    public static ZenBonus bonus(String id, String setId, int pieces, String description) {
        // Returns the ZenBonus, so scripts can keep chaining after the shorthand.
        return bonus(id).requires(setId, pieces).description(description);
    }

    /** Shorthand for a bonus that needs all pieces of the set worn, described. */
    @ZenMethod
    public static ZenBonus fullSetBonus(String id, String setId, String description) {
        return bonus(id).requiresAll(setId).description(description);
    }

    @ZenMethod
    public static ZenBonus replaceBonus(String id) {
        // The true flag marks this bonus as a replacement.
        return new ZenBonus(id, true, source());
    }

    @ZenMethod
    public static void disableBonus(String id) {
        // The source is captured now for the same reason as in disableSet.
        final DefinitionSource source = source();
        ScriptQueue.get().enqueue(new ScriptQueue.Entry() {
            @Override
            public String describe() {
                return "disableBonus " + id + " (" + source.describe() + ")";
            }

            @Override
            public RegistrationResult apply() {
                return SetworksApi.disableBonus(id, source);
            }
        });
    }

    @ZenMethod
    public static ZenBonusModification modifyBonus(String id) {
        // The modification is queued by its constructor, along with this source.
        return new ZenBonusModification(id, source());
    }

    @ZenMethod
    public static int pieceCount(IPlayer player, String setId) {
        // These query methods delegate to the player expansions, so both call styles share the
        // same null-player defaults.
        return ZenPlayerExpansions.setworksPieceCount(player, setId);
    }

    @ZenMethod
    public static boolean isActive(IPlayer player, String bonusId) {
        return ZenPlayerExpansions.hasSetworksBonus(player, bonusId);
    }

    @ZenMethod
    public static String bonusState(IPlayer player, String bonusId) {
        return ZenPlayerExpansions.setworksBonusState(player, bonusId);
    }

    @ZenMethod
    public static Map<String, String> satisfiedPieces(IPlayer player, String setId) {
        return ZenPlayerExpansions.setworksSatisfiedPieces(player, setId);
    }

    @ZenMethod
    public static String[] setsOf(IItemStack stack) {
        // Delegates, so a null stack gives an empty array here as well.
        return ZenItemStackExpansions.setworksSets(stack);
    }

    /** Capture the current script file and line; falls back to no location if that lookup throws. */
    static DefinitionSource source() {
        String frame = null;
        try {
            // Read during the script call. It must not be moved into a queued apply().
            frame = CraftTweakerAPI.getScriptFileAndLine();
        } catch (RuntimeException ignored) {
            // Only RuntimeException is absorbed. Errors and other throwables still propagate.
            frame = null;
        }
        // frame may be null here, either when the lookup threw or when it returned nothing.
        return ScriptSource.parse(frame);
    }

    static EntityPlayer player(IPlayer iPlayer) {
        // Returns null rather than passing a null IPlayer into CraftTweakerMC. Callers must check
        // for it.
        return iPlayer == null ? null : CraftTweakerMC.getPlayer(iPlayer);
    }
}
