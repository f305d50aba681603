/*
 * Receives profile installation results as an integer code plus an optional payload, and a
 * compression notice.
 */
package app.profile;

import java.io.Serializable;

public interface InstallCallback {
    void onProfileCompressed();

    void onResult(int code, Serializable data);
}
