package app.cctv;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Ends the audio (0) or video (1) stream of a recording on that stream's handler thread; the task
 * that ends the second stream stops the muxer and exports the file.
 */
public final class RecorderStopTask implements Runnable {

    public final int which;
    public final VideoRecorder recorder;

    public RecorderStopTask(int which, VideoRecorder recorder) {
        this.which = which;
        this.recorder = recorder;
    }

    @Override
    public void run() {
        if (which == 0) {
            MediaCodec audioEncoder = recorder.getAudioEncoder();
            if (audioEncoder != null) {
                // Waits up to 10 ms (10000 µs) for an input buffer. If none frees up, no end of
                // stream is queued, and the drain ends on its own timeout instead.
                int inputBufferIndex = audioEncoder.dequeueInputBuffer(10000);
                if (inputBufferIndex >= 0) {
                    audioEncoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                drain(audioEncoder, recorder.getAudioBufferInfo(), recorder.getAudioTrackIndex(), recorder.getAudioStartUs());
                audioEncoder.stop();
                audioEncoder.release();
            }
            // quitSafely lets messages already queued on the audio thread run before the thread
            // stops.
            recorder.getAudioThread().quitSafely();
        } else {
            // No frame has arrived when the encoder was never created, so there is nothing to end.
            if (recorder.getFrameWidth() != -1) {
                MediaCodec videoEncoder = recorder.getVideoEncoder();
                // An encoder that never started has no output to drain, so it is only released.
                if (recorder.getEncoderStarted()) {
                    videoEncoder.signalEndOfInputStream();
                    drain(videoEncoder, recorder.getVideoBufferInfo(), recorder.getVideoTrackIndex(), recorder.getVideoStartUs());
                    videoEncoder.stop();
                }
                videoEncoder.release();
            }
            recorder.getVideoThread().quitSafely();
        }
        // The count is read and raised under the recorder lock, so only the task ending the second
        // stream goes past here, whichever stream finishes last.
        synchronized (recorder) {
            recorder.setEndedStreams(recorder.getEndedStreams() + 1);
            if (recorder.getEndedStreams() < 2) {
                return;
            }
        }
        Logger.d("both streams ended, muxerStarted:" + recorder.getMuxerStarted());
        if (recorder.getMuxerStarted()) {
            recorder.getMuxer().stop();
        }
        // The muxer is released whether or not it started, and only then does the export begin.
        recorder.getMuxer().release();
        recorder.new ExportThread().start();
    }

    // writes what the encoder still holds until its end of stream
    private void drain(MediaCodec encoder, MediaCodec.BufferInfo info, int trackIndex, long startUs) {
        while (true) {
            // Each poll waits 10 ms, so a gap longer than that ends the drain even before end of
            // stream.
            int index = encoder.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (index >= 0) {
                ByteBuffer buffer = encoder.getOutputBuffer(index);
                // Empty and codec-config buffers are released without being written. Nothing is
                // written before the muxer starts.
                if (recorder.getMuxerStarted() && info.size != 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    // same clock as the encode tasks: microseconds since the stream's first output
                    info.presentationTimeUs = (System.nanoTime() / 1000) - startUs;
                    recorder.getMuxer().writeSampleData(trackIndex, buffer, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }
}
