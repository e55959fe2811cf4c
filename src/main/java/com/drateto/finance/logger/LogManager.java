package com.drateto.finance.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.commons.codec.binary.Base64;

public class LogManager {
	private static final int CACHE_SIZE = 1024;
	private static final byte VERSION = 0;
	private static LogManager instance = null;

	private File _dir = null;
	private File _current = null;
	private int offsetCurrent = 0;

	private Block _block = null;
	private boolean _open = false;
	private File _send = null;
	private int _sendOffset = 0;
	private int _sendSize = 0;
	private static final int HEAD_SIZE = 1;

	private Hashtable<Object, Log> table = new Hashtable<Object, Log>();
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");

	private FileOutputStream _fos = null;

	private ArrayList<File> oldFileList = new ArrayList<File>();
	private static final long KEEP_ON_TIME = (7 * 24 * 60 * 60 * 1000);

	private StringBuffer recordCache = new StringBuffer();

	private char[] lineHead = new char[] { '\u0002', '\u0003' };
	private boolean writable = false;

	@Deprecated
	public static LogManager newInstance(boolean open, File dir) {
		return newInstance(dir);
	}

	public static LogManager newInstance(File _dir) {
		if (instance == null) {
			instance = new LogManager(_dir);
		}
		return instance;
	}

	public static LogManager getInstance() {
		return instance;
	}

	private LogManager(File _dir) {
		Thread.UncaughtExceptionHandler oldHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		if (!(oldHandler instanceof DratetoUncaughtExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(
					new DratetoUncaughtExceptionHandler(oldHandler));
		}

		this._dir = _dir;

		if (this._dir.exists()) {
			File[] files = _dir.listFiles();
			for (File f : files) {
				if (f.isFile()) {
					oldFileList.add(f);
				}
			}
		}

	}

	public boolean isOpen() {
		return _open;
	}

	public void setOpen(boolean open) {
		this._open = open;
	}

	public void startRecord() {
		try {
			if (_dir.exists()) {
				writable = true;
			} else {
				writable = _dir.mkdirs();
			}

			if (writable) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String name = sdf
						.format(Long.valueOf(System.currentTimeMillis()));
				_current = new File(_dir, name);
				if (_fos != null) {
					_fos.close();
					offsetCurrent = 0;
				}
				_fos = new FileOutputStream(_current);
				_fos.write(VERSION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopRecord() {
		if (_open) {
			try {
				write();
				if (_fos != null) {
					_fos.close();
					offsetCurrent = 0;
				}
				_fos = null;
				_current = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void write() {
		if (_open && recordCache.length() > 0) {
			if (_current == null) {
				startRecord();
			}

			if (writable) {
				byte[] src = recordCache.toString().getBytes();
				byte[] data = encode(src);

				try {
					_fos.write(intToByteArray(offsetCurrent));
					_fos.write(intToByteArray(data.length));
					_fos.write(data);
					offsetCurrent += src.length;
				} catch (IOException e) {
					e.printStackTrace();
				}
				recordCache.setLength(0);
			}
		}
	}

	public Log register(Object obj) {
		Log log = table.get(obj);
		if (log == null) {
			log = new Log(this, obj);
			table.put(obj, log);
		}
		return log;
	}

	public void unregister(Object obj) {
		table.remove(obj);
	}

	public void printPause(String msg) {
		StringBuffer sb = new StringBuffer();
		sb.append("S=");
		sb.append(msg);
		sb.append("|>");
		record(sb.toString());
	}

	public void printResume(String msg) {
		StringBuffer sb = new StringBuffer();
		sb.append("R=");
		sb.append(msg);
		sb.append("|>");
		record(sb.toString());
	}

	public void printException(Throwable t) {
		String msg = t.getMessage();
		if (msg == null) {
			msg = t.getLocalizedMessage();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("L=");
		sb.append("Message:");
		sb.append(msg);
		sb.append("|>");

		sb.append("Error:");
		StackTraceElement[] elements = t.getStackTrace();
		for (StackTraceElement e : elements) {
			sb.append(e.getClassName());
			sb.append(".");
			sb.append(e.getMethodName());
			sb.append(">");
			sb.append(e.getLineNumber());
			sb.append(";");
		}
		record(sb.toString());
		for (Log log : table.values()) {
			log.printException(t);
		}
	}

	public void printExit(String msg) {
		StringBuffer sb = new StringBuffer();
		sb.append("E=");
		sb.append(msg);
		record(sb.toString());
	}

	void record(String msg) {
		if (_open) {
			recordCache.append(lineHead);
			recordCache.append("H=");
			recordCache
					.append(sdf.format(Long.valueOf(System.currentTimeMillis())));
			recordCache.append("|>");
			recordCache.append(msg);
			recordCache.append("\r\n");
			if (recordCache.length() > CACHE_SIZE) {
				write();
			}

		}
	}

	public Block readBlock() {
		try {
			if (_send == null) {
				nextFile(false);
			}

			if (_block == null && _send != null) {
				FileInputStream fis = new FileInputStream(_send);
				fis.skip(_sendOffset);

				byte[] tmp = new byte[4];
				fis.read(tmp);
				int offset = byteArrayToInt(tmp);
				tmp = new byte[4];
				fis.read(tmp);

				_sendSize = byteArrayToInt(tmp);
				tmp = new byte[_sendSize];
				fis.read(tmp);
				byte[] data = decode(tmp);

				Block block = new Block();
				block.filename = _send.getName();
				block.data = data;
				block.offset = offset;
				block.size = data.length;
				block.offsetFile = _sendOffset;
				block.sizeFile = _sendSize;
				block.isFirst = offset == 0;
				block.isLast = _sendOffset + 8 + _sendSize < _send
						.length() ? false : true;

				fis.close();
				_block = block;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return _block;
	}

	public boolean nextBlock(boolean now) {
		_sendOffset += _sendSize + 8; // 8:sizeof(int)+sizeof(int)
		_sendSize = 0;
		_block = null;

		if (_sendOffset == _send.length()) {
			nextFile(now);
		}

		return true;
	}

	public boolean nextFile(boolean now) {
		if (_send != null) {
			if (now || KEEP_ON_TIME < System.currentTimeMillis()
					- _send.lastModified()) {
				_send.delete();
			}
		}

		_sendOffset = 0;
		_sendSize = 0;
		_send = null;

		_block = null;
		if (oldFileList.size() > 0) {
			File f = oldFileList.remove(0);
			while (f != null) {
				if (f != _current) {
					_send = f;
					_sendOffset = HEAD_SIZE;
					return true;
				}
				f = oldFileList.remove(0);
			}
		}
		return true;
	}

	private byte[] encode(byte[] data) {
		return Base64.encodeBase64(data);
	}

	private byte[] decode(byte[] data) {
		return Base64.decodeBase64(data);
	}

	public byte[] intToByteArray(int a) {

		byte[] ret = new byte[4];
		ret[0] = (byte) ((a >> 24) & 0xFF);
		ret[1] = (byte) ((a >> 16) & 0xFF);
		ret[2] = (byte) ((a >> 8) & 0xFF);
		ret[3] = (byte) (a & 0xFF);
		return ret;
	}

	public int byteArrayToInt(byte[] b) {
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8
				| b[3] & 0xFF;
	}
}
