package com.yo.voicetranslate.speech;

/**
 * Prepends a 44-byte WAV header for 16-bit, mono, 16 kHz PCM.
 */
public class WavEncoder {
    /**
     * Convert a raw pcm byte array to a wav byte array; null for null or empty input.
     */
    public static byte[] toWav(byte[] rawBytes) {
        byte[] wavData = null;
        if (rawBytes != null && rawBytes.length != 0) {
            long totalAudioLen = rawBytes.length;
            long totalDataLen = totalAudioLen + 36;// 文件头 44 Bytes 减去前 8 Bytes + 音频数据

            long longSampleBit = 16;// 16 位
            long channel = 1; // 单声道
            long longSampleRate = 16000; // 16k
            // 16 * 16000 * 1 / 8 = 32000 bytes per second.
            long byteRate = longSampleBit * longSampleRate * channel / 8;// 码率
            // Multi-byte fields are little-endian. For 32000 bytes of PCM the data length field
            // holds 0x00, 0x7D, 0x00, 0x00.
            byte h[] = {// RIFF
                    0x52, 0x49, 0x46, 0x46, 0, 0, 0, 0,//4 字节表示free 后面的文件大小，含文件头，初始为0
                    // WAVE，"WAVE"的Ascall码
                    0x57, 0x41, 0x56, 0x45,
                    // FMT
                    0x66, 0x6d, 0x74, 0x20, 16, 0, 0, 0,//占4Bytes 表示"fmt "，4bytes 表示该子块的大小(10)，余下的都在音频参数
                    1, 0,
                    (byte) channel, 0, (byte) (0xff & longSampleRate), (byte) ((longSampleRate >> 8) & 0xff),
                    (byte) ((longSampleRate >> 16) & 0xff),
                    (byte) ((longSampleRate >> 24) & 0xff),
                    (byte) (byteRate & 0xff), (byte) ((byteRate >> 8) & 0xff),
                    (byte) ((byteRate >> 16) & 0xff),
                    (byte) ((byteRate >> 24) & 0xff),
                    2, 0, 16, 0,
                    100, 97, 116, 97,//data=数据的实际长度
                    (byte) (totalAudioLen & 0xff), (byte) ((totalAudioLen >> 8) & 0xff),
                    (byte) ((totalAudioLen >> 16) & 0xff),
                    (byte) ((totalAudioLen >> 24) & 0xff)
            };
            // The size field gets the PCM length plus 36; 32000 bytes of PCM give 32036.
            h[4] = (byte) (totalDataLen & 0xff);//写入free 后面的文件大小
            h[5] = (byte) ((totalDataLen >> 8) & 0xff);
            h[6] = (byte) ((totalDataLen >> 16) & 0xff);
            h[7] = (byte) ((totalDataLen >> 24) & 0xff);
            // The result is always the header length (44) plus the input length.
            wavData = new byte[h.length + rawBytes.length];
            System.arraycopy(h, 0, wavData, 0, h.length);//将head+data完全式wav 格式
            System.arraycopy(rawBytes, 0, wavData, h.length, rawBytes.length);
        }
        return wavData;
    }
}
