package com.veldemex.setworks.core.effect;

import java.util.UUID;

/**
 * Access to attribute modifier stores, abstracted so removal of our modifier can
 * work against any store implementation.
 */
public interface ModifierStore {

    /**
     * Removes the modifier with the given UUID from the named attribute's store.
     *
     * @return whether a modifier was actually removed
     */
    boolean remove(String attributeName, UUID modifierId);
}
