/*
 * Declares a constant DEFAULT_VALUE of zero on top of MenuBase.
 */
package unnamed;

public abstract class MenuConstants extends MenuBase {
    public static final int DEFAULT_VALUE = 0;
}
