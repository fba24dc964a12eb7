// Stand-in for Minecraft's TextComponentString (stubs/, not shipped): plain chat text.
package net.minecraft.util.text;

public class TextComponentString implements ITextComponent {
    private final String text;

    public TextComponentString(String text) { this.text = text; }

    @Override public String getUnformattedText() { return text; }

    /**
     * The game's toString also shows siblings and style.
     */
    @Override public String toString() { return text; }
}
