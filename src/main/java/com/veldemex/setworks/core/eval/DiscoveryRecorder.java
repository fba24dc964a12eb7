package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.api.Visibility;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.core.discovery.DiscoveryCapability;
import com.veldemex.setworks.core.match.CompiledDefinitions;

import java.util.ArrayList;
import java.util.List;

/**
 * The bonus-discovery hook: after an evaluation, every bonus that newly
 * activated and carries {@link Visibility#DISCOVERED} is recorded as
 * discovered. Returns the ids the record newly accepted; inert when no
 * discovery capability is installed.
 */
public final class DiscoveryRecorder {

    private DiscoveryRecorder() {
    }

    public static List<String> record(List<Transition> transitions,
            CompiledDefinitions definitions, DiscoveryCapability record) {
        List<String> found = new ArrayList<>();
        // With no capability installed, an empty list is returned, never null.
        if (record == null) {
            return found;
        }
        for (Transition transition : transitions) {
            if (!transition.activated()) {
                continue;
            }
            // A transition whose bonus is no longer defined is skipped.
            BonusDefinition bonus = definitions.bonus(transition.bonusId());
            // Only ids the capability reports as newly accepted are returned, so a bonus already
            // discovered is not reported again.
            if (bonus != null && bonus.visibility() == Visibility.DISCOVERED
                    && record.discover(bonus.id())) {
                found.add(bonus.id());
            }
        }
        return found;
    }
}
