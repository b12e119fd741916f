/*
 * Supplies the MINA filter chain with one shared encoder for all sessions and a fresh UTF-8
 * Decoder each time a session asks.
 */
package com.weldarix.jalbetix.service;

import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 编解码工厂：发送时把字符串按UTF-8写出（不加分隔符），接收时每个会话一个 Decoder（它的缓冲区属于会话）
 */
public class CodecFactory implements ProtocolCodecFactory {

    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            // Any message object is sent as its toString() bytes, so a non-String message goes out
            // as its string form.
            out.write(IoBuffer.wrap(message.toString().getBytes(StandardCharsets.UTF_8)));
        }
    };

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        // The same adapter goes to every session; it holds no fields.
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        // A new Decoder per call, so no two sessions share the buffer it holds.
        return new Decoder(StandardCharsets.UTF_8);
    }
}
