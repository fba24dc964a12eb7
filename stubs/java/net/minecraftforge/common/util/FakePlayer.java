// Stand-in for Forge's FakePlayer (stubs/, not shipped): a server player that no one controls.
package net.minecraftforge.common.util;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

/**
 * Only mutes messages; Forge's is also invulnerable.
 */
public class FakePlayer extends EntityPlayerMP {
    public FakePlayer(World world, String name) { super(world, name); }

    @Override public void func_145747_a(ITextComponent component) {}
}
