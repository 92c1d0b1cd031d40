// Stand-in for Android's app_process: runs a class's main(String[]) inside Robolectric's Android runtime (SDK 35)
// on a thread of its own, as app_process runs it on a process's main thread, with Log output on stdout.
// Started by stubs/app_process; the class and its arguments come in the system property app_process.args.
package stubs;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppProcess {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		final String[] args = System.getProperty("app_process.args").trim().split("\\s+");
		Thread main = new Thread(() -> {
			try {
				Class.forName(args[0]).getMethod("main", String[].class)
						.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
		}, "main");
		main.start();
		main.join();
	}
}
