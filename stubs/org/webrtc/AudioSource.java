// Stand-in for org.webrtc.AudioSource (Android WebRTC is not served): the microphone source; the
// samples come from JavaAudioDeviceModule.
package org.webrtc;

public class AudioSource {
}
