/*
 * The device's part in voice messages, which Robolectric's host lacks (a stand-in, not a codec or
 * a player). As a Robolectric shadow of android.media.AmrInputStream it is the device's AMR-NB
 * encoder, which hands back encoded frames as soon as it is read, as the encoder of devices
 * before Android 10 did: each 20 ms of 8 kHz 16-bit PCM (320 bytes) becomes one 32-byte
 * 12.2 kbit/s frame, the mode-7 header byte 0x3C and 31 bytes taken from the samples. It is not a
 * speech encoder. mediaFile gives the media player's answer for a file.
 */
package com.jaltania.utils;

import android.media.AmrInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@Implements(AmrInputStream.class)
public class VoiceDevice {
    private static final int PCM_FRAME_BYTES = 320;
    private static final int AMR_FRAME_BYTES = 32;

    private InputStream pcm;

    @Implementation
    protected void __constructor__(InputStream inputStream) {
        pcm = inputStream;
    }

    @Implementation
    protected int read(byte[] b, int offset, int length) throws IOException {
        byte[] samples = new byte[PCM_FRAME_BYTES];
        int written = 0;
        while (written + AMR_FRAME_BYTES <= length) {
            int read = pcm.readNBytes(samples, 0, PCM_FRAME_BYTES);
            if (read == 0) {
                break;
            }
            b[offset + written] = 0x3C;
            for (int i = 1; i < AMR_FRAME_BYTES; i++) {
                b[offset + written + i] = samples[((i * read / AMR_FRAME_BYTES) | 1)];
            }
            written += AMR_FRAME_BYTES;
        }
        return written == 0 ? -1 : written;
    }

    @Implementation
    protected void close() throws IOException {
        pcm.close();
    }

    /** Tells the media player what the device would find at this path: a playable file or none. */
    public static void mediaFile(String path) {
        if (new File(path).exists()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        } else {
            ShadowMediaPlayer.addException(DataSource.toDataSource(path), new FileNotFoundException(path));
        }
    }
}
