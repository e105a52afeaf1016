package com.honeywell.aero.library.cabincontrol.smbstreamer;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

/**
 * Small HTTP server on 127.0.0.1 that streams the current SMB file to the video player.
 * It answers byte ranges so the player can seek. All SMB I/O is done on the request threads.
 **/
public class Streamer {

	//Singleton
	private static Streamer sharedStreamer;
	//"Range: bytes=a-b", "bytes=a-" or "bytes=-n"
	private static final Pattern RANGE = Pattern.compile("range:\\s*bytes=(\\d*)-(\\d*)\\s*", Pattern.CASE_INSENSITIVE);
	//Static tag
	private static final String TAG = Streamer.class.getSimpleName();

	//SMB file served for any request path
	private volatile SmbFile mStreamSrc;
	//Local port of the server
	private int mPort;

	private Streamer() {
		try {
			final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			mPort = serverSocket.getLocalPort();
			new Thread(new Runnable() {
				public void run() {
					try {
						while (true) {
							final Socket socket = serverSocket.accept();
							new Thread(new Runnable() {
								public void run() {
									serve(socket);
								}
							}).start();
						}
					} catch (IOException e) {
						Log.e(TAG, "Stream server stopped", e);
					}
				}
			}).start();
		} catch (IOException e) {
			Log.e(TAG, "Could not start the stream server", e);
		}
	}

	/**
	 * <h1>getInstance</h1>
	 * Creates the streamer and starts its server on first use.
	 * @return The return type is : Streamer
	 */
	public static synchronized Streamer getInstance() {
		if (sharedStreamer == null) {
			sharedStreamer = new Streamer();
		}
		return sharedStreamer;
	}

	/**
	 * <h1>setStreamSrc</h1>
	 * Sets the file to stream. No SMB I/O is done here.
	 * @param file - SMB file to stream
	 * @param extraFiles - extra files to serve beside it; not served (the only caller passes null)
	 */
	public void setStreamSrc(SmbFile file, List<SmbFile> extraFiles) {
		mStreamSrc = file;
	}

	/**
	 * <h1>getURL</h1>
	 * @return The return type is : String - base URL of the server, "http://127.0.0.1:port"
	 */
	public String getURL(Context context) {
		return "http://127.0.0.1:" + mPort;
	}

	/**
	 * <h1>serve</h1>
	 * Answers one request: 206 with the asked byte range, 200 with the whole file
	 * when there is no range, 416 when the range starts past the end.
	 */
	private void serve(Socket socket) {
		SmbRandomAccessFile in = null;
		try {
			Matcher range = null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
				Matcher m = RANGE.matcher(line);
				if (m.matches()) {
					range = m;
				}
			}
			//Own SmbFile per request: jcifs keeps the open file id in the SmbFile
			SmbFile src = mStreamSrc;
			in = new SmbRandomAccessFile(new SmbFile(src.getURL(), (NtlmPasswordAuthentication) src.getPrincipal()), "r");
			long length = in.length();
			long start = 0;
			long end = length - 1;
			if (range != null && range.group(1).length() > 0) {
				start = Long.parseLong(range.group(1));
				if (range.group(2).length() > 0) {
					end = Math.min(Long.parseLong(range.group(2)), end);
				}
			} else if (range != null && range.group(2).length() > 0) {
				start = Math.max(0, length - Long.parseLong(range.group(2)));
			}
			OutputStream out = socket.getOutputStream();
			if (range != null && start > end) {
				out.write(("HTTP/1.1 416 Requested Range Not Satisfiable\r\nContent-Range: bytes */" + length
						+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
				return;
			}
			out.write(((range == null ? "HTTP/1.1 200 OK\r\n"
					: "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + length + "\r\n")
					+ "Accept-Ranges: bytes\r\nContent-Length: " + (end - start + 1) + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			in.seek(start);
			byte[] buffer = new byte[65536];
			for (long left = end - start + 1; left > 0; ) {
				int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (count < 0) {
					break;
				}
				out.write(buffer, 0, count);
				left -= count;
			}
			out.flush();
		} catch (Exception e) {
			//Also the player closing the connection when it seeks
			Log.w(TAG, "Request ended: " + e);
		} finally {
			try {
				socket.close();
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.w(TAG, "Close failed: " + e);
			}
		}
	}
}
