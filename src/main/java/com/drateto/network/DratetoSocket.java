package com.drateto.network;

import com.drateto.object.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP link of NetworkHandle (QUERY, PUSH or TP). Its thread connects to the link's next
 * server address (through a tunnel of the link's HTTP proxy when it has one), reports the
 * connection with networkConnectCallback(CHECK_CONNECT), then reads frames: a 16-byte header
 * ("%9(@", request number, body length, kind, little-endian) and the body, each handed to
 * readDataProcess. A frame without the header's mark ends with showSocketReadPackageErrorAction;
 * a lost connection, or a server silent for the handle's check time, with
 * networkConnectCallback(DISCONNECT). A reply is handed on under the
 * handle's lock, so it never overtakes the queueing of its request.
 */
public class DratetoSocket implements Runnable {
	private static final int CONNECT_TIMEOUT = 20000;

	private final int name;
	private final NetworkHandle handle;
	private Socket socket;
	private OutputStream out;
	private Thread thread;
	private volatile boolean running;
	private volatile boolean connected;

	public DratetoSocket(int name, NetworkHandle handle) {
		this.name = name;
		this.handle = handle;
	}

	public void startThread() {
		running = true;
		thread = new Thread(this, "DratetoSocket-" + name);
		thread.setDaemon(true);
		thread.start();
	}

	public void stopThread() {
		running = false;
		connected = false;
		close();
	}

	/** True once the server answered the link's first echo. */
	public boolean isConnected() {
		return connected;
	}

	public void setConnectStatus(boolean status) {
		connected = status;
	}

	/** Sends a frame; false when the link is not open or the write failed. */
	public synchronized boolean write(byte[] b) {
		if (out == null || b == null) {
			return false;
		}
		try {
			out.write(b);
			out.flush();
			return true;
		} catch (IOException e) {
			Logger.debug("write " + name, e);
			return false;
		}
	}

	private void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
		out = null;
	}

	/** Asks the HTTP proxy for a tunnel to address (CONNECT); an answer other than 200 fails. */
	private void tunnel(InetSocketAddress address, DataInputStream in) throws IOException {
		String target = address.getHostString() + ":" + address.getPort();
		out.write(("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n\r\n").getBytes("US-ASCII"));
		out.flush();
		StringBuilder head = new StringBuilder();
		while (!head.toString().endsWith("\r\n\r\n")) {
			head.append((char) in.readUnsignedByte());
		}
		if (!head.toString().matches("HTTP/1\\.\\d 200[\\s\\S]*")) {
			throw new IOException("proxy refused: " + head);
		}
	}

	public void run() {
		try {
			InetSocketAddress address = handle.getRangeServerIP(name);
			handle.setServerCurrentIP(name, address);
			boolean proxy = handle.hasProxy(name);
			socket = new Socket();
			socket.connect(proxy ? handle.getProxyIP(name) : address, CONNECT_TIMEOUT);
			// a server that stays silent this long, its first echo unanswered too, loses the link
			socket.setSoTimeout(handle.getCheckConnectStatusTime());
			out = socket.getOutputStream();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			if (proxy) {
				tunnel(address, in);
			}
			handle.networkConnectCallback(name, NetworkHandle.CHECK_CONNECT);
			byte[] header = new byte[16];
			while (running) {
				in.readFully(header);
				if (header[0] != '%' || header[1] != '9' || header[2] != '(' || header[3] != '@') {
					handle.showSocketReadPackageErrorAction();
					break;
				}
				byte[] h = new byte[12];
				System.arraycopy(header, 4, h, 0, 12);
				int[] p = NetworkUtility.parseHeader(h);
				byte[] body = new byte[p[1]];
				in.readFully(body);
				// under the handle's lock, as its publish methods write a request and queue it
				synchronized (handle) {
					handle.readDataProcess(name, body, p);
				}
			}
		} catch (Exception e) {
			Logger.debug("socket " + name, e);
		}
		close();
		connected = false;
		if (running) {
			running = false;
			handle.networkConnectCallback(name, NetworkHandle.DISCONNECT);
		}
	}
}
