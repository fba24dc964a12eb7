package com.veldemex.setworks.core.effect;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Derivation of effect instance identities. Modifier uuids derive from the instance id by
 * a namespaced name hash, so applying the same instance twice is idempotent and the same
 * uuid can be found again for removal.
 */
public final class EffectIds {

    private static final String UUID_NAMESPACE = "setworks:effect:";

    private EffectIds() {
    }

    /** "setId/bonusId/effectIndex". */
    public static String instanceId(String setId, String bonusId, int index) {
        // Example: set "a", bonus "b", index 2 gives "a/b/2".
        return setId + "/" + bonusId + "/" + index;
    }

    /** The modifier uuid of an instance: a name-based uuid over its namespaced id. */
    public static UUID attributeUuid(String instanceId) {
        // The same instance id always gives the same uuid, across restarts too. Changing the
        // namespace or the id format changes every uuid, so modifiers applied before can no longer
        // be found for removal.
        return UUID.nameUUIDFromBytes((UUID_NAMESPACE + instanceId).getBytes(StandardCharsets.UTF_8));
    }
}
