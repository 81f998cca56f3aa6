/*
 * Stand-in for the iFlytek speech recognizer; no served package recognizes speech. startListening
 * plays the microphone's part from the 16-bit mono PCM file that the system property iflytek.pcm
 * names: it reports the start of speech and the volume (0 to 30) of each 20 ms of samples at the
 * sample_rate parameter. When stopListening is called, or the main looper runs what was posted,
 * it saves the audio to the asr_audio_path parameter (making its folder), reports the end of
 * speech and one last result whose text is the system property iflytek.text. A file that can't
 * be read or written is reported through onError.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The error code for audio that could not be read or saved. */
    public static final int ERROR_AUDIO = 20006;

    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        public void run() {
            stopListening();
        }
    };
    private RecognizerListener listener;
    private byte[] audio;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        listener.onInit(0);
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public int startListening(RecognizerListener listener) {
        cancel();
        this.listener = listener;
        byte[] pcm;
        try {
            pcm = Files.readAllBytes(new File(System.getProperty("iflytek.pcm", "")).toPath());
        } catch (IOException e) {
            listener.onError(new SpeechError(ERROR_AUDIO, "no audio: " + e));
            return 0;
        }
        audio = pcm;
        listener.onBeginOfSpeech();
        int frame = Integer.parseInt(params.containsKey("sample_rate") ? params.get("sample_rate") : "16000") / 50 * 2;
        for (int start = 0; start < pcm.length; start += frame) {
            byte[] data = Arrays.copyOfRange(pcm, start, Math.min(start + frame, pcm.length));
            double sum = 0;
            for (int i = 0; i + 1 < data.length; i += 2) {
                int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
                sum += (double) sample * sample;
            }
            double rms = Math.sqrt(sum / Math.max(1, data.length / 2));
            listener.onVolumeChanged((int) Math.min(30, rms * 30 / 8192), data);
        }
        handler.post(finish);
        return 0;
    }

    public boolean isListening() {
        return audio != null;
    }

    public void stopListening() {
        if (audio == null) {
            return;
        }
        handler.removeCallbacks(finish);
        byte[] pcm = audio;
        audio = null;
        File file = new File(params.get("asr_audio_path"));
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            out.write(pcm);
            out.close();
        } catch (IOException e) {
            listener.onError(new SpeechError(ERROR_AUDIO, "audio not saved: " + e));
            return;
        }
        listener.onEndOfSpeech();
        try {
            JSONObject word = new JSONObject().put("w", System.getProperty("iflytek.text", ""));
            JSONObject result = new JSONObject().put("ws", new JSONArray().put(new JSONObject().put("cw", new JSONArray().put(word))));
            listener.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void cancel() {
        handler.removeCallbacks(finish);
        audio = null;
    }

    public void destroy() {
        cancel();
    }
}
