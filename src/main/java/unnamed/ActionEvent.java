package unnamed;

/**
 * An action that an EventHandler receives.
 */
public class ActionEvent {
}
