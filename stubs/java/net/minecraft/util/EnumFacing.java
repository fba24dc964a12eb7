// Stand-in for Minecraft's EnumFacing (stubs/, not shipped): the side a capability is asked from.
package net.minecraft.util;

public enum EnumFacing { DOWN, UP, NORTH, SOUTH, WEST, EAST }
