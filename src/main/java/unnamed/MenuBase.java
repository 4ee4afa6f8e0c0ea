package unnamed;

/**
 * Base of the menu types.
 */
public abstract class MenuBase {
}
