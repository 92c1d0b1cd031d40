/*
 * Drives the server class's start, stop and restart steps directly under Robolectric and checks
 * their effects through the registered service, the shadowed process-kill record and the file
 * system. setUp fixes the process pid before each test, so the server's getPid answer and the kill
 * check are compared with one known value.
 */
package galdevio.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import unnamed.GaldevioServiceLauncher;

@RunWith(RobolectricTestRunner.class)
public class LenovoServerTest {

	private static final int SERVER_PID = 4242;

	@Before
	public void setUp() {
		ShadowProcess.setPid(SERVER_PID);
	}

	// Runs the private step that main() picks for these arguments, without main's looper and exit.
	private static void run(String step, String... args) throws Exception {
		Constructor<LenovoServer> constructor = LenovoServer.class.getDeclaredConstructor(String[].class);
		constructor.setAccessible(true);
		Method method = LenovoServer.class.getDeclaredMethod(step);
		method.setAccessible(true);
		// The argument array is cast to Object so that newInstance passes it as the single
		// String[] parameter instead of spreading its strings as separate arguments.
		method.invoke(constructor.newInstance((Object) args));
	}

	@Test
	public void startRegistersTheServiceThatAnswersItsPid() throws Exception {
		run("start", "--start-lenovo-server");
		assertEquals(SERVER_PID, GaldevioServiceLauncher.getGaldevioService().getPid());
	}

	@Test
	public void stopKillsTheRegisteredServer() throws Exception {
		run("start", "--start-lenovo-server");
		run("stop", "--stop-lenovo-server");
		assertTrue(ShadowProcess.wasKilled(SERVER_PID));
	}

	@Test
	public void restartStopsTheOldServerDeletesItsDexAndStartsAgain() throws Exception {
		File oldDex = File.createTempFile("old", ".dex");
		run("start", "--start-lenovo-server");
		// Restart is given the temporary dex path and must kill the old pid, delete that file and
		// then register a working service again.
		run("restart", "--restart-lenovo-server", "--old-dex-file=" + oldDex.getPath());
		assertTrue(ShadowProcess.wasKilled(SERVER_PID));
		assertFalse(oldDex.exists());
		// The looked-up service answering with the fixed pid again shows a live registration after
		// restart.
		assertEquals(SERVER_PID, GaldevioServiceLauncher.getGaldevioService().getPid());
	}
}
