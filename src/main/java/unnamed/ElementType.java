package unnamed;

/**
 * The class that the elements of a list must have.
 */
public final class ElementType {
    public final Class elementClass;

    public ElementType(Class elementClass) {
        this.elementClass = elementClass;
    }
}
