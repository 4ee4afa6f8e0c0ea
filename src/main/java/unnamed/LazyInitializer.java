package unnamed;

/**
 * Builds a lazily computed value by kind. Kind 6, the only one, is the expected signing-certificate
 * digest: that value is not part of these sources, so it is null and no certificate matches it.
 */
public final class LazyInitializer implements ValueSupplier {
    public final int kind;

    public LazyInitializer(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        return null;
    }
}
