/*
 * The constructor does all the work. It buffers up to length bytes from in and reads them as
 * interleaved little-endian shorts. It computes every output frame from two neighbouring input
 * frames and hands the result to out in a single write. Both streams are left open.
 */
package com.example.wenyu.localmusic.ssrc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Resamples 16-bit little-endian PCM from inRate to outRate by linear interpolation between
 * neighbouring samples of each channel. Attenuation, dither and two-pass are not applied.
 */
public class SSRC {

    public SSRC(InputStream in, OutputStream out, int inRate, int outRate, int inBytes, int outBytes,
                int channels, int length, double att, int dither, boolean twopass) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        // Reading stops at length bytes or at the end of the stream, whichever comes first.
        while (data.size() < length && (len = in.read(buf, 0, Math.min(buf.length, length - data.size()))) != -1) {
            data.write(buf, 0, len);
        }
        ShortBuffer src = ByteBuffer.wrap(data.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // A trailing partial frame is dropped.
        int frames = src.remaining() / channels;
        // The frame count is scaled in long to avoid overflow. Example: 44100 frames from 44100 Hz
        // to 16000 Hz give 16000 frames.
        int outFrames = (int) ((long) frames * outRate / inRate);
        ByteBuffer dst = ByteBuffer.allocate(outFrames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int j = 0; j < outFrames; j++) {
            // Output frame j sits at input position j*inRate/outRate. i is the whole part, frac is
            // the fraction, and k is the next frame, capped at the last one. Example: inRate 3,
            // outRate 2 and j 1 give pos 3, i 1 and frac 0.5.
            long pos = (long) j * inRate;
            int i = (int) (pos / outRate);
            int k = Math.min(i + 1, frames - 1);
            double frac = (double) (pos % outRate) / outRate;
            for (int c = 0; c < channels; c++) {
                dst.putShort((short) Math.round(src.get(i * channels + c) * (1 - frac) + src.get(k * channels + c) * frac));
            }
        }
        out.write(dst.array());
    }
}
