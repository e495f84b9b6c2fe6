/*
 * Sends one multipart/form-data POST per call and returns the reply body as text. Text parts for
 * the params come first, then one part per non-null file, then the closing boundary. The reply is
 * read only after the request body is closed. The connection is always disconnected, even when a
 * write or the read throws.
 */
package com.tormevex.etool.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads files to the file server.
 */
public class HttpUtils {
	/**
	 * In ms; used as both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * POSTs a multipart/form-data body: each param as a text part, then each non-null file as a
	 * part named "file0", "file1", ... in order. Returns the server's reply body (JSON with
	 * "code" and the stored files' URLs under the same names).
	 */
	public static String upload(String url, Map<?, ?> params, File[] files) throws IOException {
		// A random boundary, so file bytes are unlikely to contain it by chance.
		String boundary = "----etool" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<?, ?> param : params.entrySet()) {
					// Keys and values are written through string concatenation, so a null value is
					// sent as the text "null".
					write(out, "--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
							+ param.getValue() + "\r\n");
				}
			}
			// Counts only the files actually written, so skipped nulls leave no gaps: {null, a, b}
			// sends a as "file0" and b as "file1".
			int index = 0;
			for (File file : files) {
				if (file == null)
					continue;
				write(out, "--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"file" + index++ + "\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				// Ends the file's bytes before the next boundary line.
				write(out, "\r\n");
			}
			// The trailing "--" marks the last boundary.
			write(out, "--" + boundary + "--\r\n");
			// The body must be finished before getInputStream, which sends the request and waits
			// for the reply.
			out.close();

			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// For an error status, HttpURLConnection throws an IOException here instead of
			// returning a body.
			InputStream in = conn.getInputStream();
			try {
				copy(in, reply);
			} finally {
				in.close();
			}
			return reply.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
	}
}
