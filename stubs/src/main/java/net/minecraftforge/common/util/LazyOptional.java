// Stand-in for Forge: a value made on first use that can be invalidated.
package net.minecraftforge.common.util;

import java.util.function.Function;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private final Supplier<? extends T> supplier;
    private T value;
    private boolean valid = true;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() {
        return new LazyOptional<>(null);
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T resolve() {
        if (valid && supplier != null && value == null) {
            value = supplier.get();
        }
        return valid ? value : null;
    }

    /**
     * Applies the mapper now; Forge defers it until the result is used.
     */
    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        T resolved = resolve();
        if (resolved == null) {
            return empty();
        }
        U mapped = mapper.apply(resolved);
        return new LazyOptional<>(() -> mapped);
    }

    public T orElseGet(Supplier<? extends T> other) {
        T resolved = resolve();
        return resolved != null ? resolved : other.get();
    }

    /**
     * Runs no listeners, unlike Forge, which notifies addListener callbacks.
     */
    public void invalidate() {
        valid = false;
    }
}
