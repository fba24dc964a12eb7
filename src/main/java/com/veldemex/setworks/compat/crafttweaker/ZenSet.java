/*
 * Builds a set definition from a script. The constructor queues one entry right away, and the
 * chained methods fill the SetBuilder that the entry reads when it is applied. With replace, the
 * entry hands SetworksApi.replaceSet a finished build(); otherwise SetworksApi.registerSet gets
 * the builder itself. pieceAt is the only path that adds pieces, and piece, pieceAny and armor all
 * feed it.
 */
package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.ItemFilter;
import com.veldemex.setworks.api.PieceBuilder;
import com.veldemex.setworks.api.RegistrationResult;
import com.veldemex.setworks.api.SetBuilder;
import com.veldemex.setworks.api.SetworksApi;
import com.veldemex.setworks.api.ThresholdMode;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IIngredient;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/** ZenScript-facing set builder. */
@ZenRegister
@ZenClass("mods.setworks.Set")
public final class ZenSet {

    private final String id;
    private final SetBuilder builder;

    ZenSet(String id, boolean replace, DefinitionSource source) {
        this.id = id;
        // The builder is created before the queue entry, so apply always builds from the same
        // builder that the chained calls edit.
        this.builder = SetBuilder.set(id);
        ScriptQueue.get().enqueue(new ScriptQueue.Entry() {
            @Override
            public String describe() {
                return (replace ? "replaceSet " : "set ") + id + " (" + source.describe() + ")";
            }

            @Override
            public RegistrationResult apply() {
                // The builder is read only here, so names and pieces added after construction
                // still count if they are made before the queue applies the entry.
                return replace
                        ? SetworksApi.replaceSet(builder.build(), source)
                        : SetworksApi.registerSet(builder, source);
            }
        });
    }

    @ZenMethod
    public ZenSet name(String displayName) {
        builder.displayName(displayName);
        return this;
    }

    @ZenMethod
    public ZenSet highestOnly() {
        builder.thresholdMode(ThresholdMode.HIGHEST_ONLY);
        return this;
    }

    @ZenMethod
    public ZenSet thresholdMode(String mode) {
        builder.thresholdMode(Names.thresholdMode(mode));
        return this;
    }

    @ZenMethod
    public ZenSet piece(String name, String location, IIngredient ingredient) {
        return pieceAt(name, new String[]{location}, new IIngredient[]{ingredient});
    }

    @ZenMethod
    public ZenSet pieceAny(String name, String location, IIngredient[] ingredients) {
        return pieceAt(name, new String[]{location}, ingredients);
    }

    @ZenMethod
    public ZenSet pieceAt(String name, String[] locations, IIngredient[] ingredients) {
        PieceBuilder pieceBuilder = PieceBuilder.piece(name);
        // Ingredients become filters first, labelled for example "piece head of set x". The
        // location check comes after this conversion, so empty locations throw before the builder
        // ever gets the piece.
        for (ItemFilter filter : Ingredients.toFilters(ingredients, "piece " + name + " of set " + id)) {
            pieceBuilder.accept(filter);
        }
        // Null or empty locations throw. Otherwise every given location is added to the piece.
        if (locations == null || locations.length == 0) {
            throw new IllegalArgumentException("piece " + name + " of set " + id + " needs at least one location");
        }
        for (String location : locations) pieceBuilder.at(location);
        builder.piece(pieceBuilder);
        return this;
    }

    @ZenMethod
    public ZenSet armor(IIngredient head, IIngredient chest, IIngredient legs, IIngredient feet) {
        // Adds four one-ingredient pieces, each named after its slot and placed there, for example
        // "head" at location "head".
        piece("head", "head", head);
        piece("chest", "chest", chest);
        piece("legs", "legs", legs);
        piece("feet", "feet", feet);
        return this;
    }

    @ZenMethod
    public String getId() {
        return id;
    }
}
