/*
 * Caches one item handler per companion, an InvWrapper over its inventory built lazily on first
 * use, and invalidates it when the companion leaves a level so holders of the capability see it go
 * away.
 */
package de.melnevel.humancompanionstaczcompat.inventory;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

public final class CompanionInventoryAccess {
    private static final Map<AbstractHumanCompanionEntity, LazyOptional<IItemHandler>> HANDLERS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private CompanionInventoryAccess() {
    }

    public static LazyOptional<IItemHandler> get(AbstractHumanCompanionEntity companion) {
        synchronized (HANDLERS) {
            return HANDLERS.computeIfAbsent(companion, ignored -> LazyOptional.of(() -> new InvWrapper(companion.inventory)));
        }
    }

    /**
     * Invalidation runs after removal and outside the lock; a later get builds a fresh handler.
     */
    public static void invalidate(AbstractHumanCompanionEntity companion) {
        LazyOptional<IItemHandler> removed;
        synchronized (HANDLERS) {
            removed = HANDLERS.remove(companion);
        }
        if (removed != null) {
            removed.invalidate();
        }
    }
}
