/*
 * Declares one callback that subclasses implement to receive each ActionEvent.
 */
package unnamed;

public abstract class EventHandler {
    public abstract void onEvent(ActionEvent actionEvent);
}
