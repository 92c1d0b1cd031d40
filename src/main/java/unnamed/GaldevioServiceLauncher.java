/*
 * Registers a new GaldevioService under a fixed name with the platform service manager and looks
 * that name up again for clients.
 */
package unnamed;

import android.os.ServiceManager;
import android.util.Log;

public class GaldevioServiceLauncher {

	private static final String SERVICE_NAME = "galdevio";

	public static boolean registerService() {
		GaldevioService service = new GaldevioService();
		ServiceManager.addService(SERVICE_NAME, service);
		// Success means the lookup returns the very object just added; a null or different binder
		// counts as failure.
		boolean registered = ServiceManager.checkService(SERVICE_NAME) == service;
		Log.i("GaldevioServiceLauncher", "registerService: " + SERVICE_NAME + " => " + (registered ? "Success" : "Failed"));
		return registered;
	}

	public static GaldevioServiceInterface getGaldevioService() {
		return GaldevioServiceInterface.Stub.asInterface(ServiceManager.getService(SERVICE_NAME));
	}
}
