/*
 * Audio focus listener that ignores every focus change; INSTANCE is a single shared instance.
 */
package app.cctv;

import android.media.AudioManager;

public final class NoOpFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public static final NoOpFocusListener INSTANCE = new NoOpFocusListener();

    public final void onAudioFocusChange(int focusChange) {
    }
}
