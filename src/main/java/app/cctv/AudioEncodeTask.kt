/*
 * Encodes one chunk of raw PCM audio to AAC and passes the encoded output to the MediaMuxer it
 * shares with the video path. The first run creates and starts the AAC encoder and stores it on
 * the recorder, so every later task reuses that encoder. Each run queues its bytes once, then
 * drains whatever output the codec has ready without waiting. The muxer is started by whichever
 * track, audio or video, is added second. Timestamps, track indexes and hasMoreVideo live on the
 * recorder and are also read and written by VideoRecorder.FrameEncodeTask.
 */
package app.cctv

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import java.nio.ByteBuffer

class AudioEncodeTask(
    private val recorder: VideoRecorder,
    private val audioData: ByteArray
) : Runnable {

    override fun run() {
        var audioOutputBufferIndex : Int

        // A null encoder means this is the first run: configure AAC-LC from the recorder's rate,
        // channel and bit-rate fields, then start it.
        if (recorder.audioEncoder == null) {
            val outputFormat =
                MediaFormat.createAudioFormat(recorder.audioMimeType,
                    recorder.sampleRate,
                    recorder.channelCount)

            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, recorder.audioBitRate)
            outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)

             recorder.audioEncoder = MediaCodec.createEncoderByType(recorder.audioMimeType)
             recorder.audioEncoder!!.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
             recorder.audioEncoder!!.start()

             recorder.audioBufferInfo = MediaCodec.BufferInfo()
         }

        // A timeout of 0 returns at once; when no input buffer is free, this chunk is not queued.
        val inputBufferIndex : Int = recorder.audioEncoder!!.dequeueInputBuffer(0)

        if (inputBufferIndex >= 0) {
            val inputBuffer : ByteBuffer = recorder.audioEncoder!!.getInputBuffer(inputBufferIndex)!!
            // clear() sets position to 0 and limit to capacity, so the chunk is written from the
            // start of the buffer.
            inputBuffer.clear()
            inputBuffer.put(audioData)

            recorder.audioEncoder?.queueInputBuffer(inputBufferIndex,
                0,
                audioData.size,
                recorder.audioStartUs,
                0)
        }

        // The loop ends on INFO_TRY_AGAIN_LATER, end of stream, any exception, or when the track
        // was added but the muxer is still waiting for video.
        while (true) {

            audioOutputBufferIndex = recorder.audioEncoder!!.dequeueOutputBuffer(recorder.audioBufferInfo, 0)
            if (audioOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break
            } else if (audioOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val mediaFormat = recorder.audioEncoder!!.outputFormat
                Logger.d("audio encoder output format changed : $mediaFormat")

                try {
                    // The muxer is started only when the video track already exists; otherwise the
                    // break below leaves remaining output for a later run.
                    recorder.audioTrackIndex = recorder.muxer.addTrack(mediaFormat)

                    if (recorder.videoTrackIndex != -1) {
                        if (!recorder.muxerStarted) {
                            recorder.muxer.start()
                            recorder.muxerStarted = true
                            Logger.d("A MUXER START!!!!!!!")
                        }
                    }

                    if (!recorder.muxerStarted) {
                        break
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (audioOutputBufferIndex < 0) {
                Logger.d("unexpected result from audioEncoder : $audioOutputBufferIndex")
            } else {
                try {
                    val audioOutputBuffer: ByteBuffer? = recorder.audioEncoder!!.getOutputBuffer(audioOutputBufferIndex)
                    // Position and limit narrow the buffer to the valid bytes that BufferInfo
                    // reports.
                    audioOutputBuffer!!.position(recorder.audioBufferInfo.offset)
                    audioOutputBuffer.limit(recorder.audioBufferInfo.offset + recorder.audioBufferInfo.size)

                    // Codec config data reaches the muxer through the track format, so its size is
                    // zeroed and the write below skips it.
                    if (recorder.audioBufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        recorder.audioBufferInfo.size = 0
                        Logger.d("A BUFFER_FLAG_CODEC_CONFIG!!!!!!!!")
                    }

                    // A value of 0 means unset. The first output buffer records the time in
                    // microseconds, for example 5_000_000_000 ns becomes 5_000_000 µs.
                    if (recorder.audioStartUs == 0L) {
                        recorder.audioStartUs = System.nanoTime() / 1000
                    }

                    // The timestamp is wall-clock time since the first output, for example a
                    // buffer dequeued 20_000 µs after start gets 20000.
                    recorder.audioBufferInfo.presentationTimeUs = (System.nanoTime() / 1000) - recorder.audioStartUs

                    // Audio is written only after the muxer has started and video has produced
                    // output (videoStartUs nonzero).
                    if (recorder.muxerStarted && recorder.audioBufferInfo.size != 0 && recorder.videoStartUs != 0L) {

                        recorder.muxer.writeSampleData(recorder.audioTrackIndex, audioOutputBuffer, recorder.audioBufferInfo)
                    }

                    // Because of the AND, once either stream reports end of stream, the flag stays
                    // false.
                    recorder.hasMoreVideo = recorder.hasMoreVideo and (recorder.audioBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0)

                    // The buffer is released only after writeSampleData has read from it.
                    recorder.audioEncoder?.releaseOutputBuffer(audioOutputBufferIndex, false)

                    if (recorder.audioBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        break
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }

            } //else

        } //while
    } //fun
}
