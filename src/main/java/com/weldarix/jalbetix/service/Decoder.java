/*
 * Reassembles server pushes from a TCP byte stream for MINA's codec filter. Each doDecode call
 * appends the received bytes to this decoder's own buffer. It then scans that buffer byte by byte
 * for a "<push>" tag followed by a "</push>" tag. Each complete pair, tags included, is decoded
 * with the configured charset and written out as one String. Bytes up to the end of the emitted
 * message are dropped, and any incomplete tail stays buffered for the next call.
 */
package com.weldarix.jalbetix.service;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 解析服务端的数据
 */

public class Decoder extends CumulativeProtocolDecoder{


    /**
     * Tags are matched as raw bytes in the platform default encoding, while emitted text is
     * decoded with charset; both tags are plain ASCII.
     */
    private static final byte[] START_TAG = "<push>".getBytes();
    private static final byte[] STOP_TAG = "</push>".getBytes();

    /**
     * Holds received bytes not yet emitted. Every assignment keeps buffer.length equal to
     * bufferSize, so either value can bound a scan.
     */
    private byte[] buffer = new byte[0];
    private int bufferSize = 0;
    /**
     * Used for the emitted strings and for the standard-output echo of each chunk.
     */
    private final Charset charset;// 解码器使用的字符集。

    /**
     * 构造方法。 使用指定的字符集来构造消息解码器。
     *
     * @param charset
     *            字符集
     */
    public Decoder(Charset charset)
    {
        this.charset = charset;
    }

    @Override
    protected boolean doDecode(IoSession ioSession, IoBuffer in, ProtocolDecoderOutput out) {
        // Sized by the limit so that every byte MINA hands over moves into the private buffer and
        // nothing is left in in.
        byte[] data = new byte[in.limit()];

        in.get(data); //从buf中获取byte数据
        saveDataToBuffer(data); // 拼接数据到缓冲区。

        for (int position = 0; position < bufferSize;position++)
        {
            // A start tag cut off at the end of the buffer fails the bound check and counts as no
            // match. Its bytes stay buffered, so the tag is matched again once more data arrives.
            if (this.buffer[position] == START_TAG[0])
            {
                boolean isStart = true;

                for (int startIndex = 1; startIndex < START_TAG.length; startIndex++)
                    if (position + startIndex >= bufferSize
                            || this.buffer[(position + startIndex)] != START_TAG[startIndex])
                    {
                        isStart = false;
                        break;
                    }
                int startPosition;
                if (isStart)
                {
                    startPosition = position;
                    // 从开始标签之后继续查找结束标签
                    for (position += START_TAG.length; position < bufferSize; position++)
                    {
                        if (this.buffer[position] != STOP_TAG[0])
                            continue;
                        boolean isStop = true;

                        for (int stopIndex = 1; stopIndex < STOP_TAG.length; stopIndex++)
                            if (position + stopIndex >= bufferSize
                                    || this.buffer[(position + stopIndex)] != STOP_TAG[stopIndex])
                            {
                                isStop = false;
                                break;
                            }

                        if (isStop)
                        {
                            // Example: buffer "xx<push>a</push><pu" (19 bytes) gives startPosition
                            // 2, a stop tag at 9, endPosition 16 and length 14. "<push>a</push>"
                            // is emitted, the leading "xx" is dropped and "<pu" (3 bytes) is kept.
                            int endPosition = position + STOP_TAG.length;
                            int length = endPosition - startPosition;
                            byte[] destData = new byte[length];

                            System.arraycopy(this.buffer, startPosition, destData, 0, length);
                            int remainingLength;
                            byte[] remainingData;
                            // Retention starts right after the stop tag, so a push that follows
                            // at once keeps its first byte.
                            if (endPosition < bufferSize)
                            {
                                remainingLength = this.bufferSize - endPosition;
                                remainingData = new byte[remainingLength];
                                System.arraycopy(this.buffer, endPosition, remainingData, 0, remainingLength);
                                this.bufferSize = remainingLength;
                                this.buffer = remainingData;
                            }
                            else
                            {
                                this.bufferSize = 0;
                                this.buffer = new byte[0];
                            }

                            // Scanning restarts at the front of the remaining buffer, so every
                            // complete message already received is written in this call.
                            out.write(new String(destData, this.charset));
                            // Set to -1 so that the outer loop's position++ resumes at 0.
                            position = -1;
                            break;
                        }

                    }

                }
            }
        }
        // Returning false tells CumulativeProtocolDecoder to wait for more data; all of in was
        // already read, so nothing is cumulated there.
        return false;
    }

    /**
     * Appends by allocating an array of the old size plus data.length and copying both parts; for
     * example, 3 kept bytes plus 5 new bytes give an 8-byte buffer.
     */
    private void saveDataToBuffer(byte[] data) {
        // Null input throws; empty input returns with the buffer unchanged.
        if (data == null) {
            throw new NullPointerException("data不能为空!");
        }

        if(data.length == 0){
            return;
        }

        System.out.println("有数据押入缓冲区:" + new String(data, this.charset));

        //如果缓冲区为空
        if(this.bufferSize == 0){
            this.bufferSize = data.length;
            this.buffer = new byte[this.bufferSize];
            System.arraycopy(data, 0, this.buffer, 0, this.bufferSize);
        }else{
            // 如果缓冲区不为空
            byte[] tmp = new byte[bufferSize];
            System.arraycopy(this.buffer, 0, tmp, 0, this.bufferSize);
            this.bufferSize += data.length;
            this.buffer = new byte[this.bufferSize];
            System.arraycopy(tmp, 0, this.buffer, 0, tmp.length);
            System.arraycopy(data, 0, this.buffer, tmp.length, data.length);
        }

    }

}
