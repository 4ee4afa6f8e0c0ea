package unnamed;

/**
 * One declared dependency. injection: 0 direct, 2 deferred, any other a provider. type: 2 for a
 * set of the type, any other for one instance.
 */
public final class DependencySpec {
    public final QualifiedType qualifiedType;
    public final int injection;
    public final int type;

    public DependencySpec(QualifiedType qualifiedType, int injection, int type) {
        this.qualifiedType = qualifiedType;
        this.injection = injection;
        this.type = type;
    }
}
