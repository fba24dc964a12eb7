package com.veldemex.setworks.core.effect;

import com.veldemex.setworks.api.CombinationRule;
import com.veldemex.setworks.api.IEffectKind;

import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Effect kind {@code setworks:attribute}: adds an attribute modifier to the wearer,
 * combined by summation. The modifier's uuid derives from the instance id, so applying
 * twice is idempotent and withdrawal finds the same uuid.
 */
public final class AttributeEffectKind implements IEffectKind {

    public static final String ID = "setworks:attribute";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public CombinationRule combinationRule() {
        return CombinationRule.SUM;
    }

    @Override
    public String validate(Map<String, String> params) {
        return AttributeParams.problem(params);
    }

    @Override
    public String describe(Map<String, String> params) {
        // Describing never throws; bad params are folded into the text instead.
        try {
            return AttributeParams.parse(params).describe();
        } catch (IllegalArgumentException e) {
            return "attribute (invalid: " + e.getMessage() + ")";
        }
    }

    @Override
    public void apply(EntityPlayerMP player, String instanceId, Map<String, String> params) {
        AttributeParams parsed = AttributeParams.parse(params);
        IAttributeInstance attribute = player.func_110140_aT().func_111152_a(parsed.attribute());
        // A name KnownAttributes accepts can still be missing from this player's attribute map.
        // That is reported as an error, not skipped.
        if (attribute == null) {
            throw new IllegalArgumentException("attribute " + parsed.attribute() + " does not exist on players");
        }
        UUID uuid = EffectIds.attributeUuid(instanceId);
        // Adding only when the instance's uuid is absent makes repeat applies no-ops. It also
        // means a second apply with a changed amount or operation keeps the first modifier.
        if (attribute.func_111127_a(uuid) == null) {
            attribute.func_111121_a(new AttributeModifier(uuid,
                    "setworks " + instanceId, parsed.amount(), parsed.operation()).func_111168_a(false));
        }
    }

    @Override
    public void withdraw(EntityPlayerMP player, String instanceId, Map<String, String> params) {
        // Invalid params throw here before any removal is tried.
        AttributeParams parsed = AttributeParams.parse(params);
        removeIfPresent(player, instanceId, parsed.attribute());
    }

    /**
     * Removes the modifier an instance applied from the named attribute. A missing
     * attribute or modifier means nothing is removed.
     *
     * @return true if a modifier was removed
     */
    public static boolean removeIfPresent(EntityPlayerMP player, String instanceId, String attributeName) {
        // Takes only the attribute name, so removal still works when the rest of the params no
        // longer parse.
        IAttributeInstance attribute = player.func_110140_aT().func_111152_a(attributeName);
        if (attribute == null) {
            return false;
        }
        UUID uuid = EffectIds.attributeUuid(instanceId);
        if (attribute.func_111127_a(uuid) == null) {
            return false;
        }
        attribute.func_188479_b(uuid);
        return true;
    }

    /** A store that removes a modifier from the player's live attributes. */
    public static ModifierStore storeOf(final EntityPlayerMP player) {
        // Works on raw modifier uuids, unlike removeIfPresent, which derives the uuid from an
        // instance id.
        return new ModifierStore() {
            @Override
            public boolean remove(String attributeName, UUID modifierId) {
                IAttributeInstance attribute = player.func_110140_aT().func_111152_a(attributeName);
                if (attribute == null || attribute.func_111127_a(modifierId) == null) {
                    return false;
                }
                attribute.func_188479_b(modifierId);
                return true;
            }
        };
    }

    /** True if the player currently carries the instance's modifier. */
    public static boolean isPresent(EntityPlayerMP player, String instanceId, String attributeName) {
        IAttributeInstance attribute = player.func_110140_aT().func_111152_a(attributeName);
        return attribute != null && attribute.func_111127_a(EffectIds.attributeUuid(instanceId)) != null;
    }
}
