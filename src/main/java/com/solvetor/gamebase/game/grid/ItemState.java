package com.solvetor.gamebase.game.grid;

/**
 * State of a grid item. The names are stored in level data, so they must not change.
 */
public enum ItemState {
    ACTIVE,
    INACTIVE,
    DISABLED,
    DETONATING,
    EXPLODING;

    /** true for an item that is live in its cell: active, detonating or exploding */
    public boolean isActive() {
        return this == ACTIVE || this == DETONATING || this == EXPLODING;
    }

    /** An exploding item is drawn by its burst particles instead. */
    public boolean isPaintable() {
        return this == ACTIVE || this == DETONATING;
    }

    public boolean canGrow() {
        return this == ACTIVE;
    }
}
