/*
 * Small stream helpers: one drains an InputStream into a byte array, and the other closes any
 * number of streams, as ABFileUtil does after copying.
 */
package cn.torlevia.marry.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * IO工具
 */
public class ABIOUtil {

	/**
	 * 读出输入流的全部字节
	 */
	public static byte[] InputStreamTOByte(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		// Reads until end of stream and leaves the stream open; closing it is the caller's job.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	/**
	 * 关闭流, 忽略null和关闭时的异常
	 */
	public static void closeIO(Closeable... closeables) {
		if (closeables == null)
			return;
		for (Closeable c : closeables) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
