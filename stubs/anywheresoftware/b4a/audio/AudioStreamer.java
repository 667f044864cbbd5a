// Stand-in for the B4A runtime: plays raw PCM data as it arrives (AudioTrack in streaming mode).
package anywheresoftware.b4a.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import anywheresoftware.b4a.BA;

public class AudioStreamer {
    private AudioTrack track;

    /** bits is 8 or 16; streamType is an AudioManager stream (3 = music). */
    public void Initialize(BA ba, String event, int sampleRate, boolean mono, int bits, int streamType) {
        // The event name is ignored, so this stub raises no events. B4A's AudioStreamer raises
        // RecordBuffer and PlaybackComplete under that name.
        if (track != null) {
            track.release();
        }
        int channels = mono ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, channels, encoding), sampleRate);
        track = new AudioTrack(streamType, sampleRate, channels, encoding, bufferSize, AudioTrack.MODE_STREAM);
    }

    public void StartPlaying() {
        track.play();
    }

    /** Queues the PCM bytes for playing; true when all were accepted. */
    public boolean Write(byte[] data) {
        return track.write(data, 0, data.length) == data.length;
    }

    public void StopPlaying() {
        if (track != null && track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            track.stop();
        }
    }
}
