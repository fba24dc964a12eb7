package com.veldemex.setworks.client;

import com.veldemex.setworks.network.DisplaySnapshot;
import com.veldemex.setworks.network.DisplayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Renders the Setworks tooltip block for an item from the display snapshot
 * and the player's DisplayState.
 * <p>
 * Each set block starts with a blank line and lists:
 * <ul>
 *   <li>the set name in gold, with "(n/max)" next to it, n being the worn
 *   count from the state;</li>
 *   <li>while Shift is held, every piece, white once satisfied and gray while
 *   missing, followed by a blank line if bonus lines come next;</li>
 *   <li>the lines of the bonuses displayed under that set, green when
 *   equipped and gray otherwise.</li>
 * </ul>
 */
public final class TooltipRenderer {

    /** Resolves a text or lang key to display text. */
    public interface Translator {
        String translate(String textOrKey);
    }

    /** For callers whose strings are already text (and tests). */
    public static final Translator RAW = new Translator() {
        @Override
        public String translate(String textOrKey) {
            return textOrKey;
        }
    };

    /**
     * Minecraft formatting codes: the section sign followed by a colour character. Each line
     * starts with one.
     */
    static final String GOLD = "\u00A76";
    static final String GREEN = "\u00A7a";
    static final String GRAY = "\u00A77";
    static final String WHITE = "\u00A7f";

    private TooltipRenderer() {
    }

    /**
     * @param setIds the sets of the hovered stack, in {@link ClientStore#setsOf} order
     * @param shift whether Shift is held (shows the piece list)
     */
    public static List<String> render(DisplaySnapshot snapshot, DisplayState state, List<String> setIds,
                                      boolean shift, Translator translator) {
        List<String> lines = new ArrayList<>();
        for (String setId : setIds) {
            DisplaySnapshot.SetDisplay set = snapshot.set(setId);
            // An id with no set in the snapshot adds no lines at all, not even the blank
            // separator.
            if (set == null) {
                continue;
            }
            // Blank line separating this block from the item's own tooltip or the previous set.
            lines.add("");
            int worn = state.count(setId);
            // The max is the piece count; with two of four pieces worn the header reads "Name
            // (2/4)".
            lines.add(GOLD + translator.translate(set.displayName()) + " (" + worn + "/" + set.pieces().size() + ")");
            List<DisplaySnapshot.BonusDisplay> bonuses = bonusesUnder(snapshot, setId);
            if (shift) {
                for (DisplaySnapshot.PieceDisplay piece : set.pieces()) {
                    // Satisfaction is looked up by piece name, so names must match those in the
                    // state.
                    lines.add((state.isSatisfied(setId, piece.name()) ? WHITE : GRAY) + pieceLabel(piece, translator));
                }
                // The separator is added only when bonus lines follow, so the block never ends in
                // a blank line.
                if (!bonuses.isEmpty()) {
                    lines.add("");
                }
            }
            for (DisplaySnapshot.BonusDisplay bonus : bonuses) {
                String colour = state.isEquipped(bonus.id()) ? GREEN : GRAY;
                // The threshold shown is the one for this set, e.g. "(2) description" for a bonus
                // needing two pieces of it.
                lines.add(colour + "(" + bonus.thresholds().get(setId) + ") " + translator.translate(bonus.description()));
            }
        }
        return lines;
    }

    /**
     * The bonuses displayed under this set: single-set ones sorted by their
     * threshold for this set, then multi-set ones in snapshot order.
     */
    static List<DisplaySnapshot.BonusDisplay> bonusesUnder(DisplaySnapshot snapshot, final String setId) {
        List<DisplaySnapshot.BonusDisplay> single = new ArrayList<>();
        List<DisplaySnapshot.BonusDisplay> multi = new ArrayList<>();
        for (DisplaySnapshot.BonusDisplay bonus : snapshot.bonuses()) {
            if (!bonus.displayedUnder(setId)) {
                continue;
            }
            (bonus.multiSet() ? multi : single).add(bonus);
        }
        // Collections.sort is stable, so bonuses with equal thresholds keep snapshot order.
        Collections.sort(single, new Comparator<DisplaySnapshot.BonusDisplay>() {
            @Override
            public int compare(DisplaySnapshot.BonusDisplay a, DisplaySnapshot.BonusDisplay b) {
                // Unboxes the threshold, so every single-set bonus displayed under setId must have
                // one for it.
                return Integer.compare(a.thresholds().get(setId), b.thresholds().get(setId));
            }
        });
        // Multi-set bonuses follow the single-set ones, unsorted, in snapshot order.
        single.addAll(multi);
        return single;
    }

    /** The piece entry: its alternatives' labels, joined with " or ". */
    static String pieceLabel(DisplaySnapshot.PieceDisplay piece, Translator translator) {
        StringBuilder text = new StringBuilder();
        for (DisplaySnapshot.AlternativeDisplay alternative : piece.alternatives()) {
            if (text.length() > 0) {
                text.append(" or ");
            }
            // Labels not marked as keys are used as they stand, even if they happen to match a
            // lang key. Two alternatives read "A or B".
            text.append(alternative.labelIsKey() ? translator.translate(alternative.label()) : alternative.label());
        }
        return text.toString();
    }
}
