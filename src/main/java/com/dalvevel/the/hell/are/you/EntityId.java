package com.dalvevel.the.hell.are.you;

/**
 * Holds the id of an entity.
 */
public class EntityId {

    /**
     * Set once in the constructor and never changed, since there is no setter.
     */
    private final long id;

    public EntityId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
