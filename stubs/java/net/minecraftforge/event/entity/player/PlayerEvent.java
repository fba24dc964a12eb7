// Stand-in for Forge's entity PlayerEvent (stubs/, not shipped): Clone, posted when a respawn makes a new entity.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Event;

public class PlayerEvent extends Event {
    private final EntityPlayer player;

    public PlayerEvent(EntityPlayer player) { this.player = player; }

    public EntityPlayer getEntityPlayer() { return player; }

    public static class Clone extends PlayerEvent {
        private final EntityPlayer original;

        /**
         * No death flag; Forge's Clone also tells death from leaving the End.
         */
        public Clone(EntityPlayer player, EntityPlayer original) {
            super(player);
            this.original = original;
        }

        public EntityPlayer getOriginal() { return original; }
    }
}
