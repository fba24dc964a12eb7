package com.veldemex.setworks.api;

/** Why a bonus withdraws. */
public enum WithdrawReason {
    /**
     * Declaration order sets ordinal(); reordering these constants changes ordinal and compareTo
     * results.
     */
    ENDED,
    LEAVING
}
