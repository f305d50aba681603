package events;

import java.io.Serializable;

/** A message sent to a player component: what and its payload. */
public interface EventCallback {
    void onMessage(int what, Serializable payload);
}
