// Stand-in for Minecraft's ITextComponent (stubs/, not shipped): chat text.
package net.minecraft.util.text;

public interface ITextComponent {
    String getUnformattedText();
}
