/* Stand-in for CraftTweaker's IPlayer (stubs/, not shipped): a player as scripts see it. */
package crafttweaker.api.player;

import net.minecraft.entity.player.EntityPlayer;

public class IPlayer {

    private final EntityPlayer player;

    public IPlayer(EntityPlayer player) {
        this.player = player;
    }

    /** The wrapped player (what CraftTweakerMC.getPlayer hands out). */
    public EntityPlayer getInternal() {
        return player;
    }

    /** A script's {@code player.name}. */
    public String getName() {
        return player.func_70005_c_();
    }
}
