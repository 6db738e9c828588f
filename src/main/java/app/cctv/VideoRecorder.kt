/*
 * Acts as a WebRTC VideoSink: it draws each incoming frame through EGL into an H.264 encoder that
 * takes surface input, and muxes the encoded video with AAC audio into an MP4 at videoPath. Video
 * work runs in order on videoThread. A second looper thread is kept for audio. The encoders, track
 * indexes, start timestamps and muxer state are plain fields that the frame and audio tasks read
 * and write directly. ExportThread then copies the finished file into the shared DCIM/QuariLor
 * folder, deletes recordDir and broadcasts a toast request.
 */
package app.cctv

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garlarel.quarilor.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.webrtc.EglBase
import org.webrtc.GlRectDrawer
import org.webrtc.VideoFrame
import org.webrtc.VideoFrameDrawer
import org.webrtc.VideoSink

class VideoRecorder(
    val context: Context,
    val eglContext: EglBase.Context,
    val videoPath: String,
    val recordDir: File
) : VideoSink {

    lateinit var eglBase: EglBase
    var encoderStarted = false
    var muxerStarted = false
    /**
     * A value of 0 means no video output has been timestamped yet; the audio task waits for a
     * nonzero value before writing.
     */
    var videoStartUs: Long = 0
    var videoMimeType = MediaFormat.MIMETYPE_VIDEO_AVC
    val frameRate = 30
    val bitRate = 8000000
    val iFrameInterval = 5
    lateinit var videoEncoder: MediaCodec
    /**
     * Stays -1 until the video track is added; the audio task checks it to decide whether to start
     * the muxer.
     */
    var videoTrackIndex: Int = -1
    /**
     * -1 means the encoder is not yet configured. Both dimensions are fixed by the first frame.
     */
    var frameWidth: Int = -1
    var frameHeight: Int = -1
    var videoBufferInfo = MediaCodec.BufferInfo()
    /**
     * The MediaMuxer constructor opens videoPath at once, so the file exists from the moment the
     * recorder is created.
     */
    var muxer = MediaMuxer(videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    val frameDrawer = VideoFrameDrawer()
    val rectDrawer = GlRectDrawer()
    /**
     * Cleared by either task once its stream reports end of stream.
     */
    var hasMoreVideo = true
    var endedStreams = 0

    var videoThread = HandlerThread("VideoEncoderThread")
    var videoHandler: Handler

    // AAC
    var audioStartUs: Long = 0
    var audioEncoder: MediaCodec? = null
    var audioMimeType = MediaFormat.MIMETYPE_AUDIO_AAC
    var audioBufferInfo = MediaCodec.BufferInfo()
    val audioBitRate = 128 * 1000
    val sampleRate = 48000
    val channelCount = 1
    var audioThread = HandlerThread("AudioRecordThread")
    var audioTrackIndex: Int = -1
    var audioHandler: Handler

    /**
     * Each HandlerThread must be started before its looper exists for the Handler.
     */
    init {
        videoThread.start()
        videoHandler = Handler(videoThread.looper)
        audioThread.start()
        audioHandler = Handler(audioThread.looper)
    }

    override fun onFrame(frame: VideoFrame?) {
        if (frame != null) {
            // retain keeps the frame valid after onFrame returns, until FrameEncodeTask draws it
            // and releases it.
            frame.retain()

            if (frameWidth == -1) {
                frameWidth = frame.rotatedWidth
                frameHeight = frame.rotatedHeight

                // COLOR_FormatSurface means input arrives through a surface, not through byte
                // buffers. The encoder is configured here but is started later by the first
                // FrameEncodeTask.
                val videoFormat = MediaFormat.createVideoFormat(videoMimeType, frameWidth, frameHeight)
                videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                videoFormat.setInteger(
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                )
                // With I_FRAME_INTERVAL = 5 seconds and 30 fps, a keyframe is requested about
                // every 150 frames.
                videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval)
                videoEncoder = MediaCodec.createEncoderByType(videoMimeType)
                videoEncoder.configure(
                    videoFormat,
                    null,
                    null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE
                )

                videoBufferInfo = MediaCodec.BufferInfo()

                // Both tasks go to the same handler queue, so EglSetupTask runs before the first
                // FrameEncodeTask.
                videoHandler.post(
                    EglSetupTask(this)
                )
            }

            videoHandler.post(
                FrameEncodeTask(
                    frame,
                    this,
                    frame
                )
            )
        }
    }

    /**
     * Copies the recorded MP4 into DCIM/QuariLor. From Android Q it goes through MediaStore; on
     * older versions it writes a plain file and runs a media scan. Either way, it then deletes
     * recordDir and broadcasts the completion toast.
     */
    inner class ExportThread : Thread() {

        override fun run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val cv = ContentValues()
                val relativePath = "${Environment.DIRECTORY_DCIM}/QuariLor"
                cv.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath)
                val displayName = File(videoPath).name
                cv.put(MediaStore.Video.Media.DISPLAY_NAME, displayName)
                val mimeType = "video/mp4"
                cv.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
                // IS_PENDING = 1 hides the entry from other apps while bytes are written. It is
                // reset to 0 after the copy.
                cv.put(MediaStore.Video.Media.IS_PENDING, 1)

                val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv)

                context.contentResolver
                    .openFileDescriptor(uri!!, "w")
                    .use { pfd ->
                        FileOutputStream(pfd!!.fileDescriptor).use { fos ->
                            val fis = FileInputStream(File(videoPath))
                            Logger.d("read write stream start..")
                            val buffer = ByteArray(8192)
                            var bytes = fis.read(buffer)

                            // read returns -1 at end of file, so the loop copies 8192-byte chunks
                            // until the input is exhausted.
                            while (bytes > 0) {
                                fos.write(buffer, 0, bytes)
                                bytes = fis.read(buffer)
                            }
                            Logger.d("read write stream done..")
                            fis.close()
                            fos.close()
                        }
                    }
                cv.put(MediaStore.Video.Media.IS_PENDING, 0)
                context.contentResolver.update(uri, cv, null, null)

                // recordDir is removed only after its contents have been copied to the public
                // location.
                if (recordDir.isDirectory) {
                    recordDir.deleteRecursively()
                }

                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(
                        Intent("ACTION_USER").apply {
                            putExtra("what", "SHOW_TOAST")
                            putExtra("msg", context.getString(R.string.save_video_done))
                        }
                    )
            } else {
                // mkdir below creates only the last folder level, under the public DCIM directory.
                val outputDirectory = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)}/QuariLor"
                val folder = File(outputDirectory)

                if (!folder.exists()) {
                    folder.mkdir()
                }

                val inputStream = FileInputStream(File(videoPath))
                // The copy keeps the source file name with ".mp4" appended.
                val file = File(folder, "${File(videoPath).name}.mp4")
                val outStream = FileOutputStream(file)

                val buffer = ByteArray(1024)
                var byteRead = inputStream.read(buffer)

                while(byteRead > 0) {
                    outStream.write(buffer, 0, byteRead)
                    byteRead = inputStream.read(buffer)
                }

                outStream.close()
                inputStream.close()

                // The scan registers the new file so gallery apps can list it.
                MediaScannerConnection.scanFile(context, arrayOf(file.path), null) { path, uri ->
                    Logger.d("scanned path:" + path + " uri:" + uri)
                }

                if (recordDir.isDirectory) {
                    recordDir.deleteRecursively()
                }

                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(
                        Intent("ACTION_USER").apply {
                            putExtra("what", "SHOW_TOAST")
                            putExtra("msg", context.getString(R.string.save_video_done))
                        }
                    )
            }
        }
    }

    /**
     * Runs on videoThread once per frame: it draws the frame, starts the encoder on the first run,
     * drains any ready encoded output into the muxer, then swaps EGL buffers.
     */
    class FrameEncodeTask(
        private val frame: VideoFrame,
        private val recorder: VideoRecorder,
        frame1: VideoFrame?
    ) : Runnable {

        override fun run() {

            // Draws into a viewport of the first frame's size, whatever the size of this frame.
            recorder.frameDrawer.drawFrame(frame, recorder.rectDrawer, null, 0, 0, recorder.frameWidth, recorder.frameHeight)
            // This release balances the retain in onFrame.
            frame.release()

            // The first run only starts the encoder; no output is drained because nothing has been
            // submitted yet.
            if (!recorder.encoderStarted) { // only first frame
                recorder.videoEncoder.start()
                recorder.encoderStarted = true
            } else { // NOT first frame

                while (true) {

                    var videoOutputBufferIndex =
                        recorder.videoEncoder.dequeueOutputBuffer(recorder.videoBufferInfo, 0)

                    // This is an equality test, not a bit test, so it logs only when the key-frame
                    // flag is the only flag set.
                    if (recorder.videoBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                        Logger.d("BUFFER_FLAG_KEY_FRAME")
                    }

                    if (videoOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        break
                    } else if (videoOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        val mediaFormat = recorder.videoEncoder.outputFormat
                        Logger.d("encoder output format changed : $mediaFormat")
                        try {
                            // Whichever track is added second starts the muxer. Until audio
                            // exists, the loop breaks and output stays in the codec.
                            recorder.videoTrackIndex = recorder.muxer.addTrack(mediaFormat)
                            if (recorder.audioTrackIndex != -1) {
                                if (!recorder.muxerStarted) {
                                    recorder.muxer.start()
                                    recorder.muxerStarted = true
                                    Logger.d("V MUXER START!!!!!!!")
                                }
                            }

                            if (!recorder.muxerStarted) {
                                break
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            val encodedByteBuffer = recorder.videoEncoder.getOutputBuffer(videoOutputBufferIndex)
                            encodedByteBuffer!!.position(recorder.videoBufferInfo.offset)
                            encodedByteBuffer.limit(recorder.videoBufferInfo.offset + recorder.videoBufferInfo.size)

                            // Config data is dropped as a sample because the muxer gets it from
                            // the track format.
                            if ((recorder.videoBufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                recorder.videoBufferInfo.size = 0
                                Logger.d("V BUFFER_FLAG_CODEC_CONFIG!!!!!!!!")
                            }

                            if (recorder.videoStartUs == 0L) {
                                recorder.videoStartUs = System.nanoTime() / 1000
                            }

                            // Elapsed wall-clock microseconds since the first video output,
                            // independent of the frame's own timestamp.
                            recorder.videoBufferInfo.presentationTimeUs =
                                (System.nanoTime() / 1000) - recorder.videoStartUs

                            // Unlike audio, video writes do not depend on the other stream's start
                            // time.
                            if (recorder.muxerStarted && recorder.videoBufferInfo.size != 0) {

                                recorder.muxer.writeSampleData(
                                    recorder.videoTrackIndex,
                                    encodedByteBuffer,
                                    recorder.videoBufferInfo
                                )

                            }
                             recorder.hasMoreVideo =
                                recorder.hasMoreVideo && ((recorder.videoBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0)

                            recorder.videoEncoder.releaseOutputBuffer(videoOutputBufferIndex, false)

                            if ((recorder.videoBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                break
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            break
                        }
                    }
                } // while End
            } // if End

            // The swap happens after draining, so this run's drawn frame reaches the EGL surface
            // held by eglBase at the end of the task.
            recorder.eglBase.swapBuffers()
        } // run() End

    }

}
