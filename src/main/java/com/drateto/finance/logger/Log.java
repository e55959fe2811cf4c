/*
 * Formats per-object trace entries as tagged segments ending in "|>" and passes each to the owning
 * LogManager's record, which timestamps and buffers it only while logging is open.
 * LogManager.register creates one instance per object, and the manager's printException fans out
 * to every registered instance.
 */
package com.drateto.finance.logger;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Log {

	private LogManager lm = null;
	private ArrayList<Regex> regexList = new ArrayList<Regex>();

	private Object obj = null;

	Log(LogManager lm, Object obj) {
		this.lm = lm;
		this.obj = obj;
	}

	public void printStart(int funcID, String param) {
		StringBuffer sb = new StringBuffer();
		sb.append("F=");
		sb.append(funcID);
		sb.append("|>");
		sb.append("P=");
		sb.append(param);
		sb.append("|>");
		lm.record(sb.toString());
	}

	@Deprecated
	public void printExit(String msg) {
		StringBuffer sb = new StringBuffer();
		sb.append("E=");
		sb.append(msg);
		sb.append("|>");
		lm.record(sb.toString());
	}

	public void printTelegram(String telegram) {
		if (telegram != null) {
			// Patterns run in the order they were added, each on the previous output; a null
			// telegram records nothing.
			for (Regex regex : regexList) {
				telegram = telegram.replaceAll(regex.src(), regex.des());
			}
			StringBuffer sb = new StringBuffer();
			sb.append("T=");
			sb.append(telegram);
			sb.append("|>");
			lm.record(sb.toString());
		} else {
			return;
		}
	}

	public void printException(Throwable e) {
		StringBuffer sb = new StringBuffer();
		sb.append("L=");
		sb.append("Class:");
		sb.append(obj.getClass().getName());
		sb.append(">");

		Class c = obj.getClass();
		// Climbs to Object so that inherited AnnField fields are dumped too; an unreadable field
		// prints its stack trace and is skipped.
		while (c != null) {
			Field[] fields = c.getDeclaredFields();
			for (Field f : fields) {
				try {
					if (f.isAnnotationPresent(AnnField.class) == false) {
						continue;
					}
					f.setAccessible(true);
					sb.append(f.getName());
					sb.append(",");
					sb.append(f.get(obj));
					sb.append(";");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			c = c.getSuperclass();
		}

		sb.append("|>");
		lm.record(sb.toString());
	}

	public void addRegex(Regex regex) {
		regexList.add(regex);
	}
}
