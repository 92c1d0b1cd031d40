// Stand-in for Android's service manager under Robolectric, whose own one ignores addService:
// keeps each binder that is added and hands it to getService and checkService; every other name is Robolectric's.
package stubs;

import android.os.IBinder;
import android.os.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class KeepingServiceManager extends ShadowServiceManager {

	private static final Map<String, IBinder> added = new HashMap<String, IBinder>();

	@Implementation
	protected static synchronized void addService(String name, IBinder service) {
		added.put(name, service);
	}

	@Implementation
	protected static synchronized IBinder getService(String name) {
		return added.containsKey(name) ? added.get(name) : ShadowServiceManager.getService(name);
	}

	@Implementation
	protected static IBinder checkService(String name) {
		return getService(name);
	}
}
