// Stand-in for Minecraft's EntityEquipmentSlot (stubs/, not shipped).
package net.minecraft.inventory;

public enum EntityEquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
