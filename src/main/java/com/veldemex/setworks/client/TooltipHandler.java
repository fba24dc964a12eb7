package com.veldemex.setworks.client;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Appends the Setworks tooltip block to items that belong to a set.
 */
public final class TooltipHandler {

    /**
     * Captures the key between ${ and }; a ${ with no closing brace does not match and stays as
     * text.
     */
    private static final Pattern TOKEN = Pattern.compile("\\$\\{([^}]+)\\}");

    /**
     * Replaces ${key} tokens inside a text with their translations; a string
     * without tokens is translated if it is a known lang key, else kept as text.
     */
    public static final TooltipRenderer.Translator I18N = new TooltipRenderer.Translator() {
        @Override
        public String translate(String textOrKey) {
            if (textOrKey == null) {
                return "";
            }
            // Any text containing ${ takes the token path and is never itself looked up as a key.
            if (textOrKey.indexOf("${") >= 0) {
                Matcher matcher = TOKEN.matcher(textOrKey);
                StringBuffer out = new StringBuffer();
                while (matcher.find()) {
                    matcher.appendReplacement(out,
                            Matcher.quoteReplacement(I18n.func_135052_a(matcher.group(1))));
                }
                matcher.appendTail(out);
                return out.toString();
            }
            // Translated only if it is a known key, so literal names pass through unchanged.
            return I18n.func_188566_a(textOrKey) ? I18n.func_135052_a(textOrKey) : textOrKey;
        }
    };

    @SubscribeEvent
    public void onTooltip(ItemTooltipEvent event) {
        // Checked first so disabled tooltips run no predicates.
        if (!ClientConfig.showTooltips()) {
            return;
        }
        ClientStore store = ClientStore.get();
        List<String> sets = store.setsOf(event.getItemStack());
        if (sets.isEmpty()) {
            return;
        }
        // Shift state is read on every hover, so the piece list appears as soon as Shift is held.
        event.getToolTip().addAll(
                TooltipRenderer.render(store.snapshot(), store.state(), sets, GuiScreen.func_146272_n(), I18N));
    }
}
