/*
 * Stand-in for Flutter's FlutterActivity (outside code, not served by any registry here). It owns
 * the MessageBus and, once created, hands it to configureBus, where the app registers its
 * channels and view factories.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    private final MessageBus messageBus = new MessageBus();

    public final MessageBus getMessageBus() {
        return messageBus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureBus(messageBus);
    }

    public void configureBus(MessageBus bus) {
    }
}
