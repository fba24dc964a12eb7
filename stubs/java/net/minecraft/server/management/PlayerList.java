// Stand-in for Minecraft's PlayerList (stubs/, not shipped): the online players in login order.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

public class PlayerList {
    private final List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>();

    public List<EntityPlayerMP> getPlayers() { return players; }

    /** getPlayerByUsername(String), null when offline */
    public EntityPlayerMP func_152612_a(String name) {
        for (EntityPlayerMP player : players) if (player.func_70005_c_().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** getPlayerByUUID(UUID), null when offline */
    public EntityPlayerMP func_177451_a(UUID id) {
        for (EntityPlayerMP player : players) if (player.func_110124_au().equals(id)) return player;
        return null;
    }
}
