// Stand-in for the voice of the local TTS engine and of the cloud TTS server, which can't be had:
// it works speech-like PCM out of a text, one tone per letter or digit and pauses for the rest.
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.data.Data$String;

public final class TextAudio {
    /** Chunks of 100 ms. */
    public static final int CHUNK_MS = 100;

    private TextAudio() {
    }

    /**
     * The text of a spec: "tts_input", with the tags taken out when "tts_type" is "ssml". Null when
     * there is no text.
     */
    public static String textOf(Data$Dictionary spec) {
        Data$String input = spec != null ? spec.getString("tts_input") : null;
        if (input == null || input.value == null) {
            return null;
        }
        Data$String type = spec.getString("tts_type");
        if (type != null && "ssml".equals(type.value)) {
            return input.value.replaceAll("<[^>]*>", " ").trim();
        }
        return input.value;
    }

    /**
     * 80 ms of tone for each letter or digit (its pitch depends on the character), 60 ms of
     * silence for a space and 150 ms for other characters, at a speed of 100 (percent); a lower
     * speed draws them out.
     */
    public static short[] synthesize(String text, int rate, int speed) {
        int total = 0;
        for (int i = 0; i < text.length(); i++) {
            total += lengthOf(text.charAt(i), rate, speed);
        }
        short[] out = new short[total];
        int pos = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int n = lengthOf(c, rate, speed);
            if (Character.isLetterOrDigit(c)) {
                double hz = 150 + (Character.toLowerCase(c) % 40) * 15;
                int fade = rate / 200;
                for (int k = 0; k < n; k++) {
                    double gain = Math.min(1.0, Math.min(k, n - 1 - k) / (double) fade);
                    out[pos + k] = (short) (8000 * gain * Math.sin(2 * Math.PI * hz * k / rate));
                }
            }
            pos += n;
        }
        return out;
    }

    private static int lengthOf(char c, int rate, int speed) {
        int ms = Character.isLetterOrDigit(c) ? 80 : Character.isWhitespace(c) ? 60 : 150;
        return rate * ms / 1000 * 100 / speed;
    }
}
