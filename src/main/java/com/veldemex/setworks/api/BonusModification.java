package com.veldemex.setworks.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A partial update to an existing bonus: description, visibility and display
 * sets. Unset fields are null.
 */
public final class BonusModification {

    /**
     * Each field stays null until its setter is called, and isEmpty relies on that.
     */
    private String description;
    private Visibility visibility;
    private List<String> displaySets;

    /** A modification that changes nothing until something is set on it. */
    public static BonusModification modify() {
        return new BonusModification();
    }

    public BonusModification description(String description) {
        this.description = SetBuilder.requireText(description, "description");
        return this;
    }

    public BonusModification visibility(Visibility visibility) {
        // Null is allowed here and leaves the field unset, so visibility is not changed.
        this.visibility = visibility;
        return this;
    }

    /** Files the bonus under these sets. */
    public BonusModification displayUnder(String... setIds) {
        List<String> ids = new ArrayList<>();
        for (String setId : setIds) {
            ids.add(SetBuilder.requireText(setId, "set id"));
        }
        // Replaces the ids from any earlier call; an empty array still counts as set.
        this.displaySets = ids;
        return this;
    }

    public String description() {
        return description;
    }

    public Visibility visibility() {
        return visibility;
    }

    public List<String> displaySets() {
        return displaySets;
    }

    /** True when no field is set. */
    public boolean isEmpty() {
        return description == null && visibility == null && displaySets == null;
    }
}
