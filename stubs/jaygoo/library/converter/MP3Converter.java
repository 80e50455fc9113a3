// Stand-in for jaygoo's MP3Converter (a LAME binding): hands on to jump3r's LAME encoder (de.sciss:jump3r)
// to encode a 16-bit little-endian PCM file into an MP3 file.
package jaygoo.library.converter;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class MP3Converter {
    private static int inSampleRate, channels, mode, outSampleRate, bitRate, quality;

    /** mode as LAME counts it: 0 stereo, 1 joint stereo, 2 dual channel, 3 mono; quality 0 (best) .. 9; bitRate in kbps. */
    public static void init(int inSampleRate, int channels, int mode, int outSampleRate, int bitRate, int quality) {
        MP3Converter.inSampleRate = inSampleRate;
        MP3Converter.channels = channels;
        MP3Converter.mode = mode;
        MP3Converter.outSampleRate = outSampleRate;
        MP3Converter.bitRate = bitRate;
        MP3Converter.quality = quality;
    }

    public static void convertMp3(String pcmPath, String mp3Path) {
        Map<String, Object> props = new HashMap<>();
        props.put(LameEncoder.P_BITRATE, bitRate);
        props.put(LameEncoder.P_QUALITY, quality);
        props.put(LameEncoder.P_CHMODE, new String[]{"stereo", "jointstereo", "dual", "mono"}[mode]);
        int any = AudioSystem.NOT_SPECIFIED;
        LameEncoder enc = new LameEncoder(new AudioFormat(inSampleRate, 16, channels, true, false),
                new AudioFormat(LameEncoder.MPEG1L3, outSampleRate, any, channels, any, any, false, props));
        byte[] in = new byte[enc.getPCMBufferSize()];
        // LAME wants 1.25 bytes per (resampled) sample plus 7200; in.length bytes hold fewer samples than that.
        byte[] out = new byte[(int) (1.25 * in.length * Math.max(1, outSampleRate / (double) inSampleRate)) + 7200];
        try (InputStream is = new BufferedInputStream(new FileInputStream(pcmPath));
             OutputStream os = new FileOutputStream(mp3Path)) {
            int n;
            while ((n = is.readNBytes(in, 0, in.length)) > 0) {
                n -= n % (2 * channels);
                if (n > 0) os.write(out, 0, enc.encodeBuffer(in, 0, n, out));
            }
            os.write(out, 0, enc.encodeFinish(out));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            enc.close();
        }
    }
}
