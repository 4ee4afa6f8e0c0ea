/*
 * Stand-in for Flutter's platform-view contract (outside code, not served by any registry here):
 * what a view factory registered on the MessageBus creates.
 */
package unnamed;

import android.view.View;

public interface EmbeddedView {
    View getView();

    void dispose();
}
