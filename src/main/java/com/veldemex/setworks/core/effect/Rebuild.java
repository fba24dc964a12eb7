package com.veldemex.setworks.core.effect;

/** How much of an effect group is rebuilt. */
public enum Rebuild {
    NONE,
    SAME_ENTITY,
    NEW_ENTITY;

    /**
     * SAME_ENTITY and NEW_ENTITY both count as a rebuild; only NONE does not.
     */
    public boolean isRebuild() {
        return this != NONE;
    }
}
