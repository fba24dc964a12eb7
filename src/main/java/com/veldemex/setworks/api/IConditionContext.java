package com.veldemex.setworks.api;

/**
 * Read-only view handed to an {@link ICondition} while it is evaluated.
 */
public interface IConditionContext {

    /** The bonus currently being evaluated. */
    String bonusId();

    /** Pieces the player currently wears for {@code setId}. */
    int pieceCount(String setId);

    /** Evaluation time in ticks. */
    long tick();
}
