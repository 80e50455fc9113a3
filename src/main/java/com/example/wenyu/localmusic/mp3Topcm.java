/*
 * Decodes the first track of a music file with MediaExtractor and MediaCodec and writes the
 * decoded audio to a .pcm file, converting each chunk toward 2-byte mono samples. It resamples
 * that file afterwards when the decoder's rate differs from Constant.ExportSampleRate.
 * convertMusicFileToPcmFile checks the path and calls decodeMusicFile, which reads the track
 * format, checks the time window, configures a decoder and hands the extractor and codec to
 * getDecodeData. That loop feeds compressed samples in, pulls decoded chunks out, converts them
 * and streams them to disk, then Resample rewrites the file through SSRC using a temporary sibling
 * file. The static byte helpers work on their own for 1- or 2-byte samples in mono or stereo.
 */
package com.example.wenyu.localmusic;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.example.wenyu.app.Constant;
import com.example.wenyu.app.LogUtil;
import com.example.wenyu.localmusic.ssrc.SSRC;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Lazily created singleton with no instance fields of its own; each decode keeps all its state in
 * local variables of one call chain.
 */
public class mp3Topcm {

    private static mp3Topcm instance;
    private mp3Topcm() {
    }
    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops a thread that waited on the lock from creating a second one.
     */
    public static mp3Topcm getInstance() {
        if (instance == null) {
            synchronized (mp3Topcm.class) {
                if (instance == null) {
                    instance = new mp3Topcm();
                }
            }
        }
        return instance;
    }
    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return 是否存在
     */
    public boolean fileIsExists(String filePath){
        // Returns false both when the file is absent and when building the File or calling
        // exists() throws, for example when a null path makes the File constructor throw.
        try {
            File f = new File(filePath);
            if(!f.exists()){
                return false;
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }


    /**
     * 音乐文件转换为pcm
     *
     * @param path          音乐文件路径
     * @param pcmSavePath   pcm保存路径
     * @param decodeOperateInterface 解码结果回调
     * @return 是否成功
     */
    public boolean convertMusicFileToPcmFile(String path, String pcmSavePath, DecodeOperateInterface decodeOperateInterface){
        // When a callback is given, exactly one of decodeSuccess or decodeFail fires, matching the
        // returned value; a null path or missing file fails before any decoder is created.
        boolean decodeState = false;
        if(path != null && fileIsExists(path)){
            // Passing -1 for start and duration means the whole track: decodeMusicFile clamps the
            // start to 0 and replaces a negative duration with the track length.
            decodeState = decodeMusicFile(path, pcmSavePath, false, -1, -1, decodeOperateInterface);
            if(decodeOperateInterface != null){
                if(decodeState)decodeOperateInterface.decodeSuccess();
                else decodeOperateInterface.decodeFail();
            }
            return decodeState;
        }else{
            if(decodeOperateInterface != null){
                decodeOperateInterface.decodeFail();
            }
            return false;
        }
    }
    /**
     * 解码音乐文件的指定片段，并导出为pcm文件
     *
     * @param inputFilePath Source audio file
     */
    private boolean decodeMusicFile(String inputFilePath, String pcm_savePath, boolean is_legal, long startpos, long duration, DecodeOperateInterface decodeOperateInterface) {
        MediaExtractor extractor = new MediaExtractor();
        // 设置数据源，失败时改用文件描述符
        try {
            extractor.setDataSource(inputFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            // The stream is closed by try-with-resources as soon as setDataSource returns; if this
            // fallback also fails, the extractor is released and false is returned.
            try (FileInputStream fis = new FileInputStream(inputFilePath)) {
                extractor.setDataSource(fis.getFD());
            } catch (Exception e1) {
                e1.printStackTrace();
                extractor.release();
                return false;
            }
        }
        // Only track 0 is inspected, and getDecodeData also selects track 0; if it is not audio
        // the method returns false instead of searching other tracks.
        MediaFormat format = extractor.getTrackFormat(0);
        // Fallbacks for formats that omit these keys: 44100 Hz, one channel, and a zero duration
        // that leads to rejection further down.
        int sampleRate = 44100;
        int channel_num = 1;
        long totalTime = 0; //us
        String format_mime = "";
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channel_num = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        if (format.containsKey("durationUs")) {
            totalTime = format.getLong("durationUs");
        }
        if (format.containsKey(MediaFormat.KEY_MIME)) {
            format_mime = format.getString(MediaFormat.KEY_MIME);
        }
        if (TextUtils.isEmpty(format_mime) || !format_mime.startsWith("audio/")) {
            //不是音频文件
            extractor.release();
            return false;
        }
        // A track reporting audio/ffmpeg is relabeled audio/mpeg in both the local string used to
        // create the decoder and the format passed to configure, so the two agree.
        if(format_mime.equals("audio/ffmpeg")){
            format_mime = "audio/mpeg";
            format.setString(MediaFormat.KEY_MIME, format_mime);
        }
        // Without a positive duration the time window cannot be checked, so such tracks are
        // rejected.
        if (totalTime <= 0) {
            extractor.release();
            return false;
        }
        // Worked example for the whole-file call: startpos -1 becomes 0, duration -1 becomes
        // totalTime, say 180000000 us, min keeps it there, and 0 < 180000000 passes. The result
        // goes on as finish_aim and is compared with absolute sample timestamps.
        startpos = Math.max(startpos, 0);
        duration = duration < 0 ? totalTime:duration;
        duration = Math.min(duration, totalTime);
        // An empty or inverted window returns false, e.g. startpos 5000000 with duration 3000000.
        if(startpos >= duration){
            extractor.release();
            return false;
        }
        MediaCodec codec = null;
        try {
            // If creation or configuration throws, whatever was allocated is released; codec is
            // still null when createDecoderByType itself threw.
            codec = MediaCodec.createDecoderByType(format_mime);
            codec.configure(format, null, null, 0);
        } catch (Exception e) {
            if (codec != null) codec.release();
            extractor.release();
            return false;
        }
        // The last extension is replaced by .pcm, e.g. /x/song.mp3 becomes /x/song.pcm, and a path
        // with no dot simply gets .pcm appended.
        int dot = pcm_savePath.lastIndexOf(".");
        String out_path = (dot < 0 ? pcm_savePath : pcm_savePath.substring(0, dot)) + ".pcm";
        // From here getDecodeData takes over the extractor and codec and releases both at its end.
        return getDecodeData(extractor, codec, out_path, sampleRate, channel_num, startpos, duration, decodeOperateInterface);
    }

    /**
     * 获取解码后的音频数据，转成16位单声道写入pcm文件，必要时重采样为16000
     *
     * @return 是否成功
     */
    private boolean getDecodeData(MediaExtractor extractor, MediaCodec codec, String pcm_savePath, int sample_rate, int num_channels, long start_aim, long finish_aim, DecodeOperateInterface decodeOperateInterface){
        ByteBuffer[] codecInputBuffers;
        ByteBuffer[] codecOutputBuffers;
        // Timeout in microseconds for each dequeue call, so the loop polls instead of blocking
        // when no buffer is ready.
        long kTimeOutUs = 100;  //100us
        // Bytes per sample from the output format's bit-width key; it stays 0 when the key is
        // absent, and convertByteNumber then returns chunks unchanged because it only handles
        // widths 1 and 2.
        int bitDepth = 0;
        MediaFormat format = codec.getOutputFormat();
        if (format.containsKey("bit-width")) {
            bitDepth = format.getInteger("bit-width") / 8;  // 获取位深， mp3为2
        }
        codec.start();
        // Uses the array-based buffer API, so the output array must be fetched again when
        // INFO_OUTPUT_BUFFERS_CHANGED arrives, as handled below.
        codecInputBuffers = codec.getInputBuffers();
        codecOutputBuffers = codec.getOutputBuffers();
        extractor.selectTrack(0);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // write pcm to file path
        BufferedOutputStream bufferedOutputStream = FileFunction.getBufferedOutputStreamFromFile(pcm_savePath);

        // If the output file could not be opened, decodeOk starts false: the loop, close and
        // resample are all skipped, the codec and extractor are released, and false is returned.
        boolean decodeOk = bufferedOutputStream != null;
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        // Timestamp of the most recent input sample queued; the start and finish window checks
        // below compare against this value.
        long presentationTimeUs = 0;
        while (!sawOutputEOS && decodeOk) {
            try {
                //decode
                //拿到输入buffer序列
                int inputBufIndex = sawInputEOS ? -1 : codec.dequeueInputBuffer(kTimeOutUs);
                if (inputBufIndex >= 0) {
                    ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
                    int sampleSize = extractor.readSampleData(dstBuf, 0);
                    // A negative size means the extractor has no more samples; an empty buffer
                    // flagged END_OF_STREAM is then queued so the decoder can flush what it holds.
                    if (sampleSize < 0) {
                        sawInputEOS = true;
                        sampleSize = 0;
                    } else {
                        presentationTimeUs = extractor.getSampleTime();
                    }
                    int mflags = sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
                    // 插入flag和时间戳
                    codec.queueInputBuffer(inputBufIndex, 0 , sampleSize, presentationTimeUs, mflags);

                    if(!sawInputEOS){
                        extractor.advance();
                    }
                }
            } catch (Exception e) {
                // Any codec or extractor exception ends decoding as a failure; the stream close
                // and the releases after the loop still run.
                decodeOk = false;
                break;
            }
            try {
                // decode : audio data output
                // 拿到输出缓冲区的索引
                int res = codec.dequeueOutputBuffer(info, kTimeOutUs);
                if (res >= 0) {
                    int outputBufIndex = res;
                    //输出缓存bytebuffer
                    ByteBuffer buf = codecOutputBuffers[outputBufIndex];
                    // Copies info.size bytes from the buffer's position so the buffer can go back
                    // to the codec before the slower conversion and file write.
                    final byte[] chunk = new byte[info.size];
                    buf.get(chunk); // Read the buffer all at once
                    buf.clear(); // reset the buffer before handing it back to the codec
                    codec.releaseOutputBuffer(outputBufIndex, false);

                    // The EOS flag is recorded before the start-of-window check, so the final
                    // buffer still ends the loop even when its data is skipped.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        sawOutputEOS = true;
                    }
                    if (chunk.length > 0 && bufferedOutputStream != null) {

                        // 还没到截取起点，跳过这段数据
                        if (presentationTimeUs < start_aim) {
                            // continue returns to the loop head, so the finish_aim check below is
                            // not reached for skipped chunks.
                            continue;
                        }

                        byte[] chunk_format;
                        // Normalizes sample width to 2 bytes; e.g. with bitDepth 1 a 4-byte chunk
                        // becomes 8 bytes, each byte moved into the high half of a 16-bit value.
                        chunk_format = convertByteNumber(bitDepth, 2, chunk);
                        int convertChannelNum = 1;
                        // Downmixes to mono using the channel count current at this point, which a
                        // format change may have updated; only 1 and 2 channels are converted, and
                        // other counts pass through unchanged.
                        chunk_format = convertChannelNumber(num_channels, convertChannelNum, 2, chunk_format);
                        try {
                            bufferedOutputStream.write(chunk_format);
                        } catch (Exception e) {
                            // A failed write ends the loop at the next condition check rather than
                            // at once.
                            decodeOk = false;
                        }
                    }
                    // Stops once the last queued input timestamp passes finish_aim, even if the
                    // codec still holds decoded output.
                    if (presentationTimeUs > finish_aim) {
                        break;
                    }
                } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    codecOutputBuffers = codec.getOutputBuffers();
                } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder may report its real rate, channel count and bit width only here;
                    // the updated sample_rate decides later whether Resample runs, and the new
                    // bitDepth applies to every following chunk.
                    MediaFormat newFormat = codec.getOutputFormat();
                    if (newFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        sample_rate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }
                    if (newFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        num_channels = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                    // A missing bit-width key resets bitDepth to 0, which turns width conversion
                    // off for later chunks.
                    bitDepth = (newFormat.containsKey("bit-width") ? newFormat.getInteger("bit-width") : 0) / 8;  // 获取位深， mp3为2
                }
            } catch (Exception e) {
                decodeOk = false;
                break;
            }
        }

        // 关闭写入流
        if (bufferedOutputStream != null) {
            try {
                // Closing flushes the buffered data; the file must be complete before Resample
                // reads it.
                bufferedOutputStream.close();
            } catch (IOException e) {
                decodeOk = false;
            }
        }

        // Resampling runs only after a successful decode and only when the rate last reported
        // differs from Constant.ExportSampleRate; its result replaces decodeOk.
        if(decodeOk && sample_rate != Constant.ExportSampleRate){
            decodeOk = Resample(sample_rate, pcm_savePath);
        }

        // The codec and extractor are released on every path that reaches this point, success or
        // failure.
        if (codec != null) {
            codec.stop();
            codec.release();
        }
        if (extractor != null) {
            extractor.release();
        }
        return decodeOk;
    }
    /**
     * 将pcm数据转成16000采样率，并用新文件替换原文件
     *
     * @param inputRate      原采样率
     * @param pcmfilePath pcm文件的文件路径
     * @return 是否成功
     */
    private static boolean Resample(int inputRate, String pcmfilePath) {
        // The converted audio goes to a sibling path made by appending new, e.g. song.pcm becomes
        // song.pcmnew, which renameFile then moves over the original.
        String new_file = pcmfilePath + "new";
        try (FileInputStream fis = new FileInputStream(new File(pcmfilePath));
             FileOutputStream fos = new FileOutputStream(new File(new_file))) {
            //存入流中
            new SSRC(fis, fos,
                    inputRate,           //Input Rate
                    Constant.ExportSampleRate,         //Output Rate
                    2,
                    2,
                    1,
                    Integer.MAX_VALUE, 0.0, 0, true);
            // The streams are closed before the rename so the new file is fully written;
            // try-with-resources closes them again on exit, which has no further effect.
            fis.close();
            fos.close();
            //用新文件替换原文件
            FileFunction.renameFile(new_file, pcmfilePath);
        } catch (IOException e) {
            // An IOException thrown before the rename leaves the original file as it was and makes
            // the method return false.
            LogUtil.e("关闭bufferedOutputStream异常" + e);
            return false;
        }
        return true;
    }

    /**
     * just convert bit depth, byte num: 1 or 2
     */
    public static byte[] convertByteNumber(int oldByteNum, int newByteNum, byte[] oldByteArray) {
        // Returns the input array itself, not a copy, when the widths match or the pair is not
        // handled.
        if (oldByteNum == newByteNum) {
            return oldByteArray;
        }
        if (oldByteNum == 1 && newByteNum == 2) {
            // Widening multiplies each signed byte by 256, e.g. byte 3 gives short 768, which is
            // split into two bytes in the order set by Constant.isBigEnding.
            byte[] newByteArray = new byte[oldByteArray.length * 2];
            for (int i = 0; i < oldByteArray.length; i++) {
                byte[] newByteTmp = CommonFunction.GetBytes((short) (oldByteArray[i] * (1 << 8)), Constant.isBigEnding);
                newByteArray[2 * i] = newByteTmp[0];
                newByteArray[2 * i + 1] = newByteTmp[1];
            }
            return newByteArray;
        }
        if (oldByteNum == 2 && newByteNum == 1) {
            // Narrowing keeps the high byte by dividing each 16-bit sample by 256, e.g. 768 gives
            // 3; an odd trailing byte is dropped because the length is halved by integer division.
            byte[] newByteArray = new byte[oldByteArray.length / 2];
            for (int i = 0; i < newByteArray.length; i++) {
                newByteArray[i] = (byte) (CommonFunction.GetShort(oldByteArray[2 * i], oldByteArray[2 * i + 1], Constant.isBigEnding) / (1 << 8));
            }
            return newByteArray;
        }
        return oldByteArray;
    }

    /**
     * convert channel number, mono and stereo only
     *
     * @param byteNum       byte num: 1 or 2
     */
    public static byte[] convertChannelNumber(int oldChannelNum, int newChannelNum, int byteNum, byte[] oldByteArray) {
        // As in convertByteNumber, unhandled combinations return the same array.
        if (oldChannelNum == newChannelNum) {
            return oldByteArray;
        }
        if ((byteNum != 1) && (byteNum != 2)) {
            return oldByteArray;
        }
        if (oldChannelNum == 1 && newChannelNum == 2) {
            // Mono to stereo copies each sample into left and right; for 2-byte samples the pair
            // a1 a2 at index i is written to positions 2i through 2i+3.
            byte[] newByteArray = new byte[oldByteArray.length * 2];
            if (byteNum == 1) {
                for (int i = 0; i < oldByteArray.length; i++) {
                    newByteArray[2 * i] = newByteArray[2 * i + 1] = oldByteArray[i];
                }
            } else if (byteNum == 2) {
                for (int i = 0; i < oldByteArray.length; i += 2) {
                    byte a1, a2;
                    a1 = oldByteArray[i];
                    a2 = oldByteArray[i + 1];
                    newByteArray[2 * i] = a1;
                    newByteArray[2 * i + 1] = a2;
                    newByteArray[2 * i + 2] = a1;
                    newByteArray[2 * i + 3] = a2;
                }
            }
            return newByteArray;
        }
        if (oldChannelNum == 2 && newChannelNum == 1) {
            // Stereo to mono averages left and right; with 1-byte samples, e.g. 10 and -4 sum to 6
            // and the shift gives 3.
            byte[] newByteArray = new byte[oldByteArray.length / 2];
            if (byteNum == 1) {
                short tp;
                for (int i = 0; i < newByteArray.length; i++) {
                    // convert byte to short
                    tp = (short) oldByteArray[2 * i];
                    tp = (short) (tp + (short) oldByteArray[2 * i + 1]);
                    tp = (short) (tp >> 1);
                    newByteArray[i] = (byte) tp;
                }
            } else if (byteNum == 2) {
                // For 2-byte samples i steps by 2 through the output, so input offset 2i spans one
                // left and one right sample, four bytes that CommonFunction.AverageShortByteArray
                // reduces to two output bytes.
                for (int i = 0; i < newByteArray.length; i += 2) {
                    byte[] mid;
                    mid = CommonFunction.AverageShortByteArray(oldByteArray[2 * i], oldByteArray[2 * i + 1], oldByteArray[2 * i + 2], oldByteArray[2 * i + 3], Constant.isBigEnding);
                    newByteArray[i] = mid[0];
                    newByteArray[i + 1] = mid[1];
                }
            }
            return newByteArray;
        }
        return oldByteArray;
    }
}
