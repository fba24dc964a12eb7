package com.veldemex.setworks.network;

import com.veldemex.setworks.api.ItemFilter;
import com.veldemex.setworks.api.Visibility;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.PieceDefinition;
import com.veldemex.setworks.api.definition.SetDefinition;
import com.veldemex.setworks.api.definition.SetRequirement;
import com.veldemex.setworks.core.definition.FrozenDefinitions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds a {@link DisplaySnapshot} from frozen definitions. Descriptions come from the
 * {@link DescriptionGenerator}; item labels come from an injected {@link Labels} lookup.
 *
 * Metadata {@code -1} is looked up as {@code 0}, and ore entries carry no item label.
 */
public final class SnapshotBuilder {

  /** Per-player visibility filter. */
  public interface VisibilityFilter {

    /** Whether {@code bonus} may appear in this player's registry. */
    boolean mayShow(BonusDefinition bonus);
  }

  /** Default policy: VISIBLE only. */
  public static final VisibilityFilter VISIBLE_ONLY = new VisibilityFilter() {
    @Override
    public boolean mayShow(BonusDefinition bonus) {
      // Only VISIBLE passes, so DISCOVERED and HIDDEN bonuses are left out of the shared registry.
      return bonus.visibility() == Visibility.VISIBLE;
    }
  };

  /** Per-player view: VISIBLE plus DISCOVERED ids the player has found. */
  public static VisibilityFilter forPlayer(final Set<String> discovered) {
    return new VisibilityFilter() {
      @Override
      public boolean mayShow(BonusDefinition bonus) {
        // DISCOVERED passes only when its id is in the player's discovered set. HIDDEN never
        // passes.
        return bonus.visibility() == Visibility.VISIBLE
            || (bonus.visibility() == Visibility.DISCOVERED
            && discovered.contains(bonus.id()));
      }
    };
  }

  /** Default without labels: every item is shown by its raw id. */
  public static final Labels RAW_IDS = new Labels() {
    @Override
    public String itemLabel(String itemId, int metadata) {
      return null;
    }
  };

  /** Injected item-label lookup; returning {@code null} means "render the raw id". */
  public interface Labels {

    String itemLabel(String itemId, int metadata);
  }

  private final DescriptionGenerator descriptions;
  private final Labels labels;

  public SnapshotBuilder(DescriptionGenerator descriptions, Labels labels) {
    this.descriptions = descriptions;
    this.labels = labels;
  }

  /**
   * A bonuses-only snapshot of {@code bonusIds}, in the given order, skipping HIDDEN bonuses and
   * ids unknown to {@code definitions}.
   */
  public DisplaySnapshot bonusesOnly(FrozenDefinitions definitions, Collection<String> bonusIds) {
    List<DisplaySnapshot.BonusDisplay> bonuses = new ArrayList<DisplaySnapshot.BonusDisplay>();
    for (String id : bonusIds) {
      BonusDefinition bonus = definitions.bonus(id);
      // Only unknown and HIDDEN ids are skipped here. DISCOVERED bonuses are not checked against
      // any record, so callers pass only ids the player has actually found.
      if (bonus == null || bonus.visibility() == Visibility.HIDDEN) {
        continue;
      }
      bonuses.add(bonusDisplay(definitions, bonus));
    }
    // Sets are always empty, which makes this snapshot a bonuses-only delta.
    return new DisplaySnapshot(new ArrayList<DisplaySnapshot.SetDisplay>(), bonuses);
  }

  public DisplaySnapshot build(FrozenDefinitions definitions, VisibilityFilter filter) {
    List<DisplaySnapshot.SetDisplay> sets = new ArrayList<DisplaySnapshot.SetDisplay>();
    // Sets are not filtered by the visibility filter, so every enabled set goes to every player.
    for (SetDefinition set : definitions.enabledSets()) {
      List<DisplaySnapshot.PieceDisplay> pieces = new ArrayList<DisplaySnapshot.PieceDisplay>();
      for (PieceDefinition piece : set.pieces()) {
        List<DisplaySnapshot.AlternativeDisplay> alternatives =
            new ArrayList<DisplaySnapshot.AlternativeDisplay>();
        for (ItemFilter alternative : piece.alternatives()) {
          alternatives.add(alternativeOf(alternative));
        }
        pieces.add(new DisplaySnapshot.PieceDisplay(piece.name(), alternatives));
      }
      sets.add(new DisplaySnapshot.SetDisplay(
          set.id(), set.displayName(), set.thresholdMode(), pieces));
    }

    List<DisplaySnapshot.BonusDisplay> bonuses = new ArrayList<DisplaySnapshot.BonusDisplay>();
    for (FrozenDefinitions.Entry<BonusDefinition> entry : definitions.allBonuses()) {
      if (!entry.enabled()) {
        continue;
      }
      BonusDefinition bonus = entry.definition();
      // HIDDEN is excluded no matter what the filter says, so a permissive filter still cannot
      // expose it.
      if (bonus.visibility() == Visibility.HIDDEN || !filter.mayShow(bonus)) {
        continue;
      }
      bonuses.add(bonusDisplay(definitions, bonus));
    }
    return new DisplaySnapshot(sets, bonuses);
  }

  private DisplaySnapshot.BonusDisplay bonusDisplay(
      FrozenDefinitions definitions, BonusDefinition bonus) {
    // Keeps the bonus's requirement order. The map can end up empty if every requirement is
    // skipped.
    Map<String, Integer> thresholds = new LinkedHashMap<String, Integer>();
    for (SetRequirement requirement : bonus.requirements()) {
      // A requirement is skipped when the bonus is not shown under its set, or when that set id is
      // unknown.
      if (!bonus.displayedUnder(requirement.setId())) {
        continue;
      }
      SetDefinition set = definitions.set(requirement.setId());
      if (set == null) {
        continue;
      }
      // The threshold is resolved against the set definition, so it can differ from the raw value
      // in the requirement.
      thresholds.put(requirement.setId(), requirement.effectiveThreshold(set));
    }
    return new DisplaySnapshot.BonusDisplay(
        bonus.id(), descriptions.describe(bonus), bonus.isMultiSet(), thresholds);
  }

  private DisplaySnapshot.AlternativeDisplay alternativeOf(ItemFilter filter) {
    if (filter.isOre()) {
      // Ore entries render as "#" plus the ore name; for example, ore "ingotIron" becomes
      // "#ingotIron". The false flag marks the text as literal, not a looked-up label.
      return new DisplaySnapshot.AlternativeDisplay(filter, "#" + filter.oreName(), false);
    }
    // Wildcard metadata -1 is looked up as 0.
    int metadata = filter.metadata() == ItemFilter.ANY_METADATA ? 0 : filter.metadata();
    String key = labels.itemLabel(filter.itemId(), metadata);
    if (key == null) {
      return new DisplaySnapshot.AlternativeDisplay(filter, filter.itemId(), false);
    }
    // True marks the text as the label returned by the lookup, not the raw item id.
    return new DisplaySnapshot.AlternativeDisplay(filter, key, true);
  }
}
