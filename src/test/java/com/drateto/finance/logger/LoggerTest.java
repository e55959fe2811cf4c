/*
 * Checks LogManager across two simulated runs in a temporary folder. One run writes start,
 * telegram and exception records and stops; a fresh run then reads the file back in blocks. newRun
 * clears the static instance field by reflection before each newInstance, so every call starts
 * like a new process on the same folder. The crash test swaps the default uncaught-exception
 * handler for a recorder, so it can see when the crash is passed on, and restores the old handler
 * afterwards.
 */
package com.drateto.finance.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.obreza.AppTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The file logger writes a run and reads it back for the upload; a crash is recorded and mailed. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The logger of a new run of the program, on dir. */
	private static LogManager newRun(File dir) throws Exception {
		// Clearing the field means each run starts with no instance left over from a previous run
		// or test.
		Field instance = LogManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		LogManager lm = LogManager.newInstance(dir);
		lm.setOpen(true);
		return lm;
	}

	@Test
	public void aRunIsReadBackBlockByBlock() throws Exception {
		File dir = folder.newFolder();
		LogManager lm = newRun(dir);
		Log log = lm.register(this);
		log.printStart(100002, "menu");
		log.printTelegram("FUN=GETSTK;CODE=2330;");
		lm.printException(new IllegalStateException("boom"));
		lm.stopRecord();

		LogManager next = newRun(dir);
		Block first = next.readBlock();
		String text = new String(first.data, "UTF-8");
		// Records are framed by |> markers with a one-letter tag: F and P for the start, T for the
		// telegram, L for the exception.
		assertTrue(text, text.contains("|>F=100002|>P=menu|>") && text.contains("|>T=FUN=GETSTK;CODE=2330;|>")
				&& text.contains("|>L=Message:boom|>Error:"));
		assertTrue(first.isFirst && !first.isLast);
		// nextBlock(false) moves on to the next block. The second block must start exactly where
		// the first ended, so its offset equals the first block's size.
		next.nextBlock(false);
		Block second = next.readBlock();
		assertTrue(new String(second.data, "UTF-8").contains("|>L=Class:" + getClass().getName() + ">|>"));
		assertEquals(first.size, second.offset);
		assertTrue(second.isLast);
		// After nextBlock(true) on the last block nothing is left, so readBlock returns null.
		next.nextBlock(true);
		assertNull(next.readBlock());
	}

	@Test
	public void aCrashIsOfferedByMailAndRecorded() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// the system's handler, which ends the process
		List<Throwable> ended = new ArrayList<Throwable>();
		// The recorder is installed before the launch. The assertions below show the crash reaches
		// it only after the mail prompt is declined.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> ended.add(ex));
		try {
			File dir = folder.newFolder();
			newRun(dir);
			AppTest.launch(com.drateto.fns.MyDrateto.class, false);
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("crash");
			});
			crash.start();
			crash.join();
			ShadowLooper.idleMainLooper();
			AlertDialog mail = AppTest.dialog();
			assertEquals("因應用程式異常終止,要將異常訊息以電子郵件回報給開發團隊嗎?", String.valueOf(Shadows.shadowOf(mail).getMessage()));
			// The crash is held back while the prompt is open. Declining with the negative button
			// passes it on, and the log of the run then holds its message.
			assertTrue(ended.isEmpty());
			mail.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("crash", ended.get(0).getMessage());
			String text = new String(newRun(dir).readBlock().data, "UTF-8");
			assertTrue(text, text.contains("L=Message:crash"));
		} finally {
			// The old handler is restored whatever happens, so later tests keep the runner's
			// handler.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
