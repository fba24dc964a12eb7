package com.veldemex.setworks.core.effect;

import com.veldemex.setworks.api.CombinationRule;
import com.veldemex.setworks.api.IEffectKind;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * The potion kind, a thin shell over {@link PotionSignature}: apply and refresh renew a
 * fixed 330-tick effect at the configured level, and withdraw removes it. The
 * apply/withdraw rules live in {@link PotionSignature}, which has no game dependency.
 */
public final class PotionEffectKind implements IEffectKind {

    public static final String ID = "setworks:potion";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public CombinationRule combinationRule() {
        return CombinationRule.HIGHEST_WINS;
    }

    @Override
    public String validate(Map<String, String> params) {
        String problem = PotionSignature.problem(params);
        if (problem != null) {
            return problem;
        }
        PotionSignature.Params parsed = PotionSignature.parse(params);
        // Well-formed params can still name a potion missing from the registry; that is reported
        // here rather than failing at apply.
        if (find(parsed.potionId()) == null) {
            return "potion " + parsed.potionId() + " is not registered";
        }
        return null;
    }

    @Override
    public String describe(Map<String, String> params) {
        try {
            return PotionSignature.parse(params).describe();
        } catch (IllegalArgumentException e) {
            return "potion (invalid: " + e.getMessage() + ")";
        }
    }

    @Override
    public void apply(EntityPlayerMP player, String instanceId, Map<String, String> params) {
        // apply always renews, without the high-water check that refresh uses.
        renew(player, PotionSignature.parse(params));
    }

    @Override
    public void refresh(EntityPlayerMP player, String instanceId, Map<String, String> params) {
        PotionSignature.Params parsed = PotionSignature.parse(params);
        // needsTopUp gets the present effect's amplifier and duration, or zeros when the potion is
        // absent.
        PotionEffect current = player.func_70660_b(require(parsed.potionId()));
        boolean needsTopUp = PotionSignature.needsTopUp(current != null,
                current == null ? 0 : current.func_76458_c(),
                current == null ? 0 : current.func_76459_b(),
                parsed.amplifier());
        // Renews only when the high-water rule asks for it, so a stronger, long-lasting effect of
        // the same potion is kept.
        if (needsTopUp) {
            renew(player, parsed);
        }
    }

    @Override
    public boolean needsRefresh() {
        return true;
    }

    @Override
    public void withdraw(EntityPlayerMP player, String instanceId, Map<String, String> params) {
        PotionSignature.Params parsed = PotionSignature.parse(params);
        // require throws for an unregistered potion. The manager catches that and marks the
        // instance failed.
        Potion potion = require(parsed.potionId());
        PotionEffect current = player.func_70660_b(potion);
        if (current == null) {
            return;
        }
        // Our VALUE must match, not just the id: we apply at a fixed amplifier, so the
        // removal guard checks it too. A stronger effect of the same potion survives the
        // set ending.
        if (PotionSignature.shouldRemove(parsed.amplifier(), current.func_76458_c(),
                current.func_76459_b())) {
            player.func_184589_d(potion);
        }
    }

    private static void renew(EntityPlayerMP player, PotionSignature.Params parsed) {
        Potion potion = require(parsed.potionId());
        // (potion, duration, amplifier, ambient, showParticles)
        player.func_70690_d(new PotionEffect(potion, PotionSignature.DURATION_TICKS, parsed.amplifier(),
                false, parsed.particles()));
    }

    /** The registered Potion; throws IllegalArgumentException for a malformed or unregistered id. */
    private static Potion require(String potionId) {
        Potion potion = find(potionId);
        if (potion == null) {
            throw new IllegalArgumentException("potion " + potionId + " is not registered");
        }
        return potion;
    }

    /**
     * Returns null instead of throwing for a malformed id, so validate reports it as not
     * registered.
     */
    private static Potion find(String potionId) {
        ResourceLocation key;
        try {
            key = new ResourceLocation(potionId);
        } catch (RuntimeException e) {
            return null;
        }
        return ForgeRegistries.POTIONS.getValue(key);
    }
}
