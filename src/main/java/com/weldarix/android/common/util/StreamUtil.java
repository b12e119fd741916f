/*
 * Copies, buffers, compresses and decompresses byte streams. read(InputStream, OutputStream) is
 * the shared copy loop, and the byte-array helpers build on it. Errors are printed, not thrown,
 * and a failed or empty result comes back as null from the array methods. close quietly shuts
 * whatever stream each helper opened.
 */
package com.weldarix.android.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 各种流操作的工具类
 */
public final class StreamUtil {

	/**
	 * 关闭流，其他类型的对象忽略
	 * @param obj InputStream, OutputStream, Reader, Writer
	 */
	public static void close(Object obj)
	{
		if (obj != null)
		{
			try {
				
				// Only the four stream families are closed. Any other object, or an exception from
				// close, is ignored.
				if (obj instanceof InputStream)
				{
					((InputStream) obj).close();
				}
				else if (obj instanceof OutputStream)
				{
					((OutputStream) obj).close();
				}
				else if (obj instanceof Reader)
				{
					((Reader) obj).close();
				}
				else if (obj instanceof Writer)
				{
					((Writer) obj).close();
				}
				
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 将数据读取到内存中的结果，是一个字节数组
	 * @param in
	 * @return
	 */
	public static byte[] read(InputStream in)
	{
		byte[] ret = null;
		if (in != null)
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try 
			{
				long len = read(in, bout);
				// The result stays null both for an empty stream (len 0) and for a failed copy
				// (len -1), so callers cannot tell the two apart.
				if (len > 0)
				{
					ret = bout.toByteArray();
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				close(bout);
			}
		}
		return ret;
	}
	
	/**
	 * 流之间的数据复制
	 * @param out
	 * @param in
	 */
	public static long read(InputStream in, OutputStream out)
	{
		// Returns the number of bytes copied; if an IOException occurs partway, -1 is returned.
		long ret = 0;
		if (in != null && out != null)
		{
			// Copies in 512-byte chunks. For example, 1300 bytes are read as 512, 512 and 276,
			// giving a return value of 1300.
			byte[] buf = new byte[512];
			int len = 0;
			try 
			{
				// read returns -1 only at end of stream; a read that returns 0 bytes just loops
				// again.
				while ((len = in.read(buf)) != -1)
				{
					out.write(buf, 0, len);
					ret += len;
				}
				out.flush();
			} catch (IOException ioe) 
			{
				ioe.printStackTrace();
				ret = -1;
			}
		}
		return ret;
	}

	/**
	 * 压缩字节数组data中的数据，并且得到压缩后的结果
	 * @param data
	 * @return
	 */
	public static byte[] gzipCompress(byte[] data)
	{
		byte[] ret = null;
		if (data != null)
		{
			ByteArrayInputStream bin = null;
			ByteArrayOutputStream bout = null;
			GZIPOutputStream gzipOutput = null;
			try 
			{
				bin = new ByteArrayInputStream(data);
				
				bout = new ByteArrayOutputStream();
				gzipOutput = new GZIPOutputStream(bout);
				long len = read(bin, gzipOutput);
				// Empty input copies 0 bytes, so finish is never called and null is returned.
				// Without finish, bout would lack the trailer and part of the deflated data.
				if (len > 0)
				{
					// 写出剩余的压缩数据和gzip尾部
					gzipOutput.finish();
					ret = bout.toByteArray();
				}
				
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				// gzipOutput is closed first so it flushes into bout. Closing a
				// ByteArrayOutputStream or ByteArrayInputStream has no effect, so their order does
				// not matter.
				close(gzipOutput);
				close(bout);
				close(bin);
			}
		}
		return ret;
	}
	
	/**
	 * 对字节数组data中的gzip数据，解压缩，并且得到解压缩的结果
	 * @param data
	 * @return
	 */
	public static byte[] gzipDecompress(byte[] data)
	{
		byte[] ret = null;
		if (data != null)
		{
			ByteArrayInputStream bin = null;
			ByteArrayOutputStream bout = null;
			GZIPInputStream gzipInput = null;
			try {
				bin = new ByteArrayInputStream(data);
				// The GZIPInputStream constructor reads the gzip header at once and throws
				// IOException for data that is not gzip, so the method then returns null.
				gzipInput = new GZIPInputStream(bin);
				bout = new ByteArrayOutputStream();
				
				long len = read(gzipInput, bout);
				// Corrupt data after a valid header makes read return -1 and leaves ret null.
				// Empty decompressed content also yields null.
				if (len > 0)
				{
					ret = bout.toByteArray();
				}
				
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				close(bout);
				close(gzipInput);
				close(bin);
			}
		}
		return ret;
	}
	
	
	
}
