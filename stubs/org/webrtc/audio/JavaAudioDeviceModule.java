// Stand-in for org.webrtc.audio.JavaAudioDeviceModule (Android WebRTC is not served): while a call
// of its factory's connections is connected, its record thread hands the samples-ready callback 10
// ms blocks of silent 16-bit 48 kHz mono samples. No device fails, so the error callbacks are never
// called.
package org.webrtc.audio;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JavaAudioDeviceModule {
    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    /**
     * Holds only the bytes here; WebRTC's AudioSamples also carries format, channel count and
     * sample rate.
     */
    public static class AudioSamples {
        private final byte[] data;

        public AudioSamples(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class Builder {
        private SamplesReadyCallback samplesReadyCallback;

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback audioRecordErrorCallback) {
            // The callback is dropped here, unlike WebRTC, which keeps it for device errors.
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback audioTrackErrorCallback) {
            return this;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback samplesReadyCallback) {
            this.samplesReadyCallback = samplesReadyCallback;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(samplesReadyCallback);
        }
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    private final SamplesReadyCallback samplesReadyCallback;
    private ScheduledExecutorService recordThread;

    private JavaAudioDeviceModule(SamplesReadyCallback samplesReadyCallback) {
        this.samplesReadyCallback = samplesReadyCallback;
    }

    /** Not in the real API: the stand-in PeerConnection starts and stops recording as its call connects and ends (the native engine does it in WebRTC). */
    public synchronized void setRecording(boolean recording) {
        if (recording == (recordThread != null)) return;
        if (recording) {
            recordThread = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "AudioRecordJavaThread");
                thread.setDaemon(true);
                return thread;
            });
            // 10 ms at 48 kHz: 480 samples of 2 bytes
            recordThread.scheduleAtFixedRate(() -> {
                if (samplesReadyCallback != null) {
                    samplesReadyCallback.onWebRtcAudioRecordSamplesReady(
                            new AudioSamples(new byte[960]));
                }
            }, 0, 10, TimeUnit.MILLISECONDS);
        } else {
            recordThread.shutdownNow();
            recordThread = null;
        }
    }

    public void release() {
        setRecording(false);
    }
}
