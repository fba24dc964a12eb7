// Stand-in for Minecraft's EntityPlayer (stubs/, not shipped): name, inventory, equipment slots, spectator mode and
// the vanilla player attributes.
package net.minecraft.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase {
    /** inventory */
    public InventoryPlayer field_71071_by = new InventoryPlayer();
    private final String name;
    private boolean spectator;

    protected EntityPlayer(World world, String name) {
        super(world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        func_110140_aT().registerAttribute("generic.movementSpeed", 0.1);
        func_110140_aT().registerAttribute("generic.attackDamage", 1);
        func_110140_aT().registerAttribute("generic.attackSpeed", 4);
        func_110140_aT().registerAttribute("generic.luck", 0);
        func_110140_aT().registerAttribute("generic.reachDistance", 5);
        func_110140_aT().registerAttribute("forge.swimSpeed", 1);
    }

    @Override public String func_70005_c_() { return name; }

    /** isSpectator() */
    public boolean func_175149_v() { return spectator; }

    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    /** getItemStackFromSlot(EntityEquipmentSlot): the live stack */
    public ItemStack func_184582_a(EntityEquipmentSlot slot) {
        switch (slot) {
            // There is no hotbar range check. The game gives the empty stack when currentItem is
            // outside 0-8, while this reads any main slot and throws past 35.
            case MAINHAND: return field_71071_by.field_70462_a.get(field_71071_by.currentItem);
            case OFFHAND: return field_71071_by.offHandInventory.get(0);
            default: return field_71071_by.armorInventory.get(slot.ordinal() - 2);
        }
    }

    /** setItemStackToSlot(EntityEquipmentSlot, ItemStack) */
    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND: field_71071_by.field_70462_a.set(field_71071_by.currentItem, stack); break;
            case OFFHAND: field_71071_by.offHandInventory.set(0, stack); break;
            default: field_71071_by.armorInventory.set(slot.ordinal() - 2, stack);
        }
    }

    @Override public String toString() { return "EntityPlayer['" + name + "']"; }
}
