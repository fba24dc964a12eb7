// Stand-in for Forge's LivingEquipmentChangeEvent (stubs/, not shipped): an equipment slot changed since last tick.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraftforge.fml.common.eventhandler.Event;

public class LivingEquipmentChangeEvent extends Event {
    private final EntityLivingBase entity;
    private final EntityEquipmentSlot slot;

    /**
     * Carries no before and after stacks; Forge's event also has getFrom and getTo.
     */
    public LivingEquipmentChangeEvent(EntityLivingBase entity, EntityEquipmentSlot slot) {
        this.entity = entity;
        this.slot = slot;
    }

    public EntityLivingBase getEntityLiving() { return entity; }

    public EntityEquipmentSlot getSlot() { return slot; }
}
