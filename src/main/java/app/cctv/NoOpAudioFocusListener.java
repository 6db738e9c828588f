/*
 * Audio focus listener that ignores every focus change. A single shared static instance is
 * provided so one object can be reused.
 */
package app.cctv;

import android.media.AudioManager;

public final class NoOpAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public static final NoOpAudioFocusListener instance = new NoOpAudioFocusListener();

    public NoOpAudioFocusListener() {
    }

    @Override
    public final void onAudioFocusChange(int it) {
        // audio focus changes are ignored
    }
}
