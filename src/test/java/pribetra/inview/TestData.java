package pribetra.inview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: the stored devices, the native stand-in's printed calls, waiting on the main
 * looper.
 */
public class TestData {
	/** An NVR with a named and an unnamed channel, an IPC with a UUID, and a group of one of each. */
	public static final String DEVICES = "{'devices':["
			+ "{'id':'nvr1','name':'Office NVR','type':2,'ip':'127.0.0.1','port':6036,'uuid':'','user':'admin','state':4098,"
			+ "'channels':[{'id':1,'name':'Door','state':4098},{'id':2,'name':'','state':4097}]},"
			+ "{'id':'ipc1','name':'Yard','type':1,'ip':'127.0.0.1','port':9008,'p2pPort':9100,'uuid':'U-1','state':4097}],"
			+ "'groups':[{'name':'Front','members':[{'device':'nvr1','channel':1},{'device':'ipc1','channel':1}]}]}";

	private static final ByteArrayOutputStream s_objOutput = new ByteArrayOutputStream();

	static {
		final PrintStream objOut = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				objOut.write(b, off, len);
				synchronized (s_objOutput) {
					s_objOutput.write(b, off, len);
				}
			}
		}, true));
	}

	public static void storeDevices(String p_strJson) throws Exception {
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "devices.json").toPath(),
				p_strJson.replace('\'', '"').getBytes("UTF-8"));
	}

	/** What was printed so far, the native stand-in's calls among it. */
	public static String output() {
		synchronized (s_objOutput) {
			return s_objOutput.toString();
		}
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier p_objCondition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (p_objCondition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	public static void waitForOutput(final String p_strText) throws InterruptedException {
		waitFor(() -> output().contains(p_strText));
	}
}
