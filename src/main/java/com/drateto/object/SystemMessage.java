package com.drateto.object;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The program's messages, kept in SystemMessage.properties beside this class.
 */
public class SystemMessage {
	private static SystemMessage instance;
	private final Properties messages = new Properties();

	private SystemMessage() {
		try {
			InputStream in = SystemMessage.class.getResourceAsStream("SystemMessage.properties");
			messages.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			Logger.debug("SystemMessage", e);
		}
	}

	public static SystemMessage getInstance() {
		if (instance == null) {
			instance = new SystemMessage();
		}
		return instance;
	}

	/** The message of key with {0}, {1}... replaced by args; the key itself when there is none. */
	public String getMessage(String key, String... args) {
		String m = messages.getProperty(key, key);
		for (int i = 0; i < args.length; i++) {
			m = m.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return m;
	}
}
