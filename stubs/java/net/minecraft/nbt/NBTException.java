/* Stand-in for Minecraft's NBTException (stubs/, not shipped): thrown by JsonToNBT for text that
 * is not valid SNBT. */
package net.minecraft.nbt;

public class NBTException extends Exception {

    public NBTException(String message) {
        super(message);
    }
}
