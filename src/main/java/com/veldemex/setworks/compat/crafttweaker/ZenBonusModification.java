/*
 * Lets a script edit an existing bonus by id. Constructing the object queues one ScriptQueue entry
 * at once. The chained methods then change the shared BonusModification, and the entry hands that
 * object to SetworksApi.modifyBonus when it is applied. Edits made after construction count only
 * if they happen before the queue applies the entry.
 */
package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.BonusModification;
import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.RegistrationResult;
import com.veldemex.setworks.api.SetworksApi;
import com.veldemex.setworks.api.Visibility;

import crafttweaker.annotations.ZenRegister;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/** ZenScript-facing bonus edit. */
@ZenRegister
@ZenClass("mods.setworks.BonusModification")
public final class ZenBonusModification {

    /**
     * This field is set before the constructor body runs, so the queued entry always refers to
     * this same instance.
     */
    private final BonusModification modification = BonusModification.modify();

    ZenBonusModification(String id, DefinitionSource source) {
        ScriptQueue.get().enqueue(new ScriptQueue.Entry() {
            @Override
            public String describe() {
                return "modifyBonus " + id + " (" + source.describe() + ")";
            }

            @Override
            public RegistrationResult apply() {
                return SetworksApi.modifyBonus(id, modification, source);
            }
        });
    }

    @ZenMethod
    public ZenBonusModification description(String description) {
        modification.description(description);
        return this;
    }

    @ZenMethod
    public ZenBonusModification visibility(String visibility) {
        // Names.visibility turns the script string into a Visibility. hidden() is the fixed
        // shortcut for HIDDEN.
        modification.visibility(Names.visibility(visibility));
        return this;
    }

    @ZenMethod
    public ZenBonusModification hidden() {
        modification.visibility(Visibility.HIDDEN);
        return this;
    }

    @ZenMethod
    public ZenBonusModification displayUnder(String[] setIds) {
        modification.displayUnder(setIds);
        return this;
    }
}
