package com.veldemex.setworks.network;

import com.veldemex.setworks.api.IEffectKind;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.EffectSpec;
import com.veldemex.setworks.core.effect.AttributeParams;
import com.veldemex.setworks.core.effect.KnownAttributes;
import com.veldemex.setworks.core.effect.PotionSignature;

import java.util.List;
import java.util.Map;

/**
 * Generates a bonus's human description from its effects. A configured description replaces this
 * entirely.
 *
 * <p>{@link PotionNames} and {@link Kinds} are plain interfaces, so this class knows nothing of
 * Forge.
 */
public final class DescriptionGenerator {

    /** Resolves a potion registry id to its translation key, or {@code null} if unknown. */
    @FunctionalInterface
    public interface PotionNames {
        String translationKey(String potionId);
    }

    /** Supplies the effect kinds registered in this runtime. */
    @FunctionalInterface
    public interface Kinds {
        IEffectKind kind(String id);
    }

    /** Roman numerals for levels 1 to 10; other levels are written as digits. */
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    private final PotionNames potionNames;

    /** May be {@code null}: a consumer with no custom kinds still formats the built-in ones. */
    private final Kinds kinds;

    /**
     * Either argument may be null. With no potionNames, potions are shown by their raw registry
     * id.
     */
    public DescriptionGenerator(PotionNames potionNames, Kinds kinds) {
        this.potionNames = potionNames;
        this.kinds = kinds;
    }

    /**
     * The description a bonus is shown with: its configured one if it has one, otherwise one
     * generated from its effects.
     */
    public String describe(BonusDefinition bonus) {
        if (bonus.description() != null) {
            return bonus.description();
        }
        return generate(bonus.effects());
    }

    /**
     * A comma-joined summary of the effects, using each one's own wording where it has one. An
     * unrecognized kind falls back to its id.
     */
    public String generate(List<EffectSpec> effects) {
        StringBuilder description = new StringBuilder();
        for (EffectSpec effect : effects) {
            String part = part(effect);
            // Parts that are null or empty are skipped before the separator is added, so no stray
            // ", " appears.
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (description.length() > 0) {
                description.append(", ");
            }
            description.append(part);
        }
        return description.toString();
    }

    private String part(EffectSpec effect) {
        // The two built-in kinds are formatted here, so they work even when kinds is null.
        if ("setworks:attribute".equals(effect.kindId())) {
            return attributePart(effect.params());
        }
        if ("setworks:potion".equals(effect.kindId())) {
            return potionPart(effect.params());
        }
        IEffectKind kind = kinds == null ? null : kinds.kind(effect.kindId());
        if (kind == null) {
            return effect.kindId();
        }
        // If a custom kind's describe throws, its id is shown instead, so one faulty kind does not
        // break the whole description.
        try {
            return kind.describe(effect.params());
        } catch (RuntimeException e) {
            return effect.kindId();
        }
    }

    /** e.g. {@code +2 armor} or {@code +10% movement speed}. Null on malformed params. */
    static String attributePart(Map<String, String> params) {
        AttributeParams parsed;
        try {
            parsed = AttributeParams.parse(params);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String name = KnownAttributes.displayName(parsed.attribute());
        if (name == null) {
            name = parsed.attribute();
        }
        double amount = parsed.amount();
        // The sign is taken apart from the magnitude so a negative amount reads "-2 armor" and not
        // "+-2 armor".
        String sign = amount < 0 ? "-" : "+";
        // Operation ADD prints the amount as it is. Any other operation prints it times 100 as a
        // percent, so 0.1 becomes "+10% movement speed".
        if (parsed.operation() == AttributeParams.ADD) {
            return sign + AttributeParams.formatAmount(Math.abs(amount)) + " " + name;
        }
        return sign + AttributeParams.formatAmount(Math.abs(amount) * 100) + "% " + name;
    }

    /** e.g. {@code ${effect.moveSpeed} I}. Null on malformed params. */
    String potionPart(Map<String, String> params) {
        PotionSignature.Params parsed;
        try {
            parsed = PotionSignature.parse(params);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String key = potionNames == null ? null : potionNames.translationKey(parsed.potionId());
        // A known potion is written as a ${key} placeholder. An unknown one falls back to its id.
        String name = key == null ? parsed.potionId() : "${" + key + "}";
        return name + " " + roman(parsed.level());
    }

    static String roman(int level) {
        // Levels outside 1 to 10, including 0 and negatives, are written as digits, so 11 becomes
        // "11".
        if (level < 1 || level > ROMAN.length) {
            return Integer.toString(level);
        }
        return ROMAN[level - 1];
    }
}
