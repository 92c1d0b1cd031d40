/*
 * Registers fake package, notification and netstats services, then reaches GaldevioService through
 * a Binder that forwards raw transactions, so every call is marshalled through the AIDL proxy and
 * stub as it would be between processes. Each fake records the name and arguments of every
 * interface method it receives in the shared calls list, which setUp clears, and the tests compare
 * that list with what they expect. The activity manager is faked by shadowing
 * ActivityManagerNative.getDefault, so task calls are recorded the same way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.INotificationManager;
import android.content.ComponentName;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// The platform services are recording fakes in the form that SDK 35 has; the 4.1/4.2 forms are not reached there.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GaldevioServiceTest.FakeActivityManagerNative.class)
public class GaldevioServiceTest {

	/**
	 * Static because the shadow class and the static fake builder both record into it.
	 */
	private static final List<String> calls = new ArrayList<String>();

	private GaldevioServiceInterface service;

	@Implements(ActivityManagerNative.class)
	public static class FakeActivityManagerNative {
		@Implementation
		protected static IActivityManager getDefault() {
			// A new fake is built on every call; queryLocalInterface returns the recording proxy
			// attached to it, already typed as IActivityManager.
			return (IActivityManager) fake(IActivityManager.class, null).queryLocalInterface(IActivityManager.class.getName());
		}
	}

	private static IBinder fake(final Class<?> type, final InvocationHandler answer) {
		final Binder binder = new Binder();
		IInterface owner = (IInterface) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					// Methods the proxy gets from IInterface or Object are not recorded: asBinder
					// yields the backing Binder, and the rest, such as hashCode, run on that
					// Binder.
					if (method.getDeclaringClass() != type) {
						return method.getName().equals("asBinder") ? binder : method.invoke(binder, args);
					}
					// The record is the method name followed by Arrays.toString of the arguments,
					// which gives the text null for a call with no arguments; for example
					// forceUpdate() is recorded as forceUpdatenull.
					calls.add(method.getName() + Arrays.toString(args));
					return answer == null ? null : answer.invoke(proxy, method, args);
				});
		// Attaching the proxy makes asInterface on this binder return the proxy directly, so calls
		// into a fake skip parcelling.
		binder.attachInterface(owner, type.getName());
		return binder;
	}

	@Before
	public void setUp() {
		calls.clear();
		ServiceManager.addService("package", fake(IPackageManager.class, (proxy, method, args) -> {
			// The package fake answers deleteApplicationCacheFiles by calling the observer in its
			// second argument with the package name and true, which is how the callback test ends
			// with com.example true.
			if (method.getName().equals("deleteApplicationCacheFiles")) {
				((IPackageDataObserver) args[1]).onRemoveCompleted((String) args[0], true);
			}
			return null;
		}));
		ServiceManager.addService("notification", fake(INotificationManager.class, null));
		// openSession is answered with a second recording fake, so session queries land in the
		// same calls list after the openSession entry.
		ServiceManager.addService("netstats", fake(INetworkStatsService.class, (proxy, method, args) ->
				method.getName().equals("openSession") ? INetworkStatsSession.Stub.asInterface(fake(INetworkStatsSession.class, null)) : null));
		assertTrue(GaldevioServiceLauncher.registerService());
		// A client in another process reaches the service through the AIDL proxy and parcels
		final IBinder registered = ServiceManager.getService("galdevio");
		// A plain Binder whose onTransact forwards to the registered one has no local interface,
		// so asInterface must build the parcelling proxy.
		service = GaldevioServiceInterface.Stub.asInterface(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return registered.transact(code, data, reply, flags);
			}
		});
	}

	@Test
	public void packageCallsReachThePackageManagerAndCallTheObserverBack() throws Exception {
		final List<String> removed = new ArrayList<String>();
		service.deleteApplicationCacheFiles2("com.example", new CacheObserver.Stub() {
			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded) {
				removed.add(packageName + " " + succeeded);
			}
		});
		service.clearPackagePreferredActivities2("com.example");
		// SDK 35 has neither the 4.1 nor the 4.2 form: the helper calls nothing
		service.setComponentEnabledSetting(new ComponentName("com.example", "com.example.Main"),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		assertEquals(Arrays.asList("com.example true"), removed);
		// Only two calls are recorded, because the component setting reaches no package manager
		// method here.
		assertEquals(2, calls.size());
		assertTrue(calls.get(0).startsWith("deleteApplicationCacheFiles[com.example, "));
		assertEquals("clearPackagePreferredActivities[com.example]", calls.get(1));
	}

	@Test
	public void taskCallsReachTheActivityManager() throws Exception {
		service.forceStopPackages("com.a,com.b");
		assertFalse(service.removeTask(7, 0));
		// One comma-separated string becomes one force-stop per name, each with 0 as the second
		// argument; removeTask records nothing and answers false.
		assertEquals(Arrays.asList("forceStopPackage[com.a, 0]", "forceStopPackage[com.b, 0]"), calls);
	}

	@Test
	public void notificationCallsReachTheNotificationManager() throws Exception {
		service.cancelAllNotifications("com.example");
		assertEquals(Arrays.asList("cancelAllNotifications[com.example, 0]"), calls);
		try {
			service.areNotificationsEnabled("com.example");
			fail();
		} catch (RemoteException e) {
			// The helper's refusal comes back through the binder as a RemoteException, and only
			// the start of its message is checked.
			assertTrue(e.getMessage().startsWith("<areNotificationsEnabledForPackage> Not support"));
		}
	}

	@Test
	public void networkStatsCallsReachTheNetstatsServiceAndSession() throws Exception {
		INetworkStatsService stats = INetworkStatsService.Stub.asInterface(service.getNetworkStatsBinder());
		stats.forceUpdate();
		stats.openSession().getHistoryForUid(null, 10001, 1, 7, 2);
		// Entries appear in the order the client made the calls: the service call, then opening
		// the session, then the query on it.
		assertEquals(Arrays.asList("forceUpdatenull", "openSessionnull", "getHistoryForUid[null, 10001, 1, 7, 2]"), calls);
	}
}
