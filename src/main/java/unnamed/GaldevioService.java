/*
 * Implements the server side of the GaldevioServiceInterface binder by forwarding each incoming
 * call, arguments unchanged, to one of four helper objects: package operations to
 * PackageManagerHelper, task and force-stop calls to TaskRemover, notification calls to
 * NotificationController, and network statistics through a separate binder handed out whole. The
 * service keeps no state of its own beyond these helpers, which are created once with the service
 * and shared by every call that reaches it. GaldevioServiceLauncher constructs it and registers it
 * with the platform service manager.
 */
package unnamed;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

public class GaldevioService extends GaldevioServiceInterface.Stub {

	private final PackageManagerHelper packageManagerHelper = new PackageManagerHelper();
	private final TaskRemover taskRemover = new TaskRemover();
	private final NotificationController notificationController = new NotificationController();
	private final NetworkStatsBinder networkStatsBinder = new NetworkStatsBinder();

	@Override
	public int getPid() {
		// Answers with the pid of the process hosting the service, not the caller's, so a client
		// can learn which process runs the server; the tests compare it with the pid they fixed
		// for the server process.
		return android.os.Process.myPid();
	}

	@Override
	public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity)
			throws RemoteException {
		packageManagerHelper.addPreferredActivity(filter, match, set, activity);
	}

	@Override
	public void clearPackagePreferredActivities2(String packageName) throws RemoteException {
		packageManagerHelper.clearPackagePreferredActivities2(packageName);
	}

	@Override
	public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
		packageManagerHelper.setApplicationEnabledSetting(packageName, newState, flags);
	}

	@Override
	public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags)
			throws RemoteException {
		packageManagerHelper.setComponentEnabledSetting(componentName, newState, flags);
	}

	@Override
	public void deleteApplicationCacheFiles2(String packageName, CacheObserver observer) throws RemoteException {
		packageManagerHelper.deleteApplicationCacheFiles2(packageName, observer);
	}

	@Override
	public void freeStorageAndNotify2(long freeStorageSize, CacheObserver observer) throws RemoteException {
		packageManagerHelper.freeStorageAndNotify2(freeStorageSize, observer);
	}

	@Override
	public void deletePackage2(String packageName, DeleteObserver observer, int flags) throws RemoteException {
		packageManagerHelper.deletePackage2(packageName, observer, flags);
	}

	@Override
	public void movePackage2(String packageName, MoveObserver observer, int flags) throws RemoteException {
		packageManagerHelper.movePackage2(packageName, observer, flags);
	}

	@Override
	public void installPackage2(Uri packageURI, InstallObserver observer, int flags, String installerPackageName)
			throws RemoteException {
		packageManagerHelper.installPackage2(packageURI, observer, flags, installerPackageName);
	}

	@Override
	public void removeRecentTasks(int flags) throws RemoteException {
		taskRemover.removeRecentTasks(flags);
	}

	@Override
	public boolean removeTask(int taskId, int flags) throws RemoteException {
		return taskRemover.removeTask(taskId, flags);
	}

	@Override
	public void forceStopPackages(String packageNames) throws RemoteException {
		taskRemover.forceStopPackages(packageNames);
	}

	@Override
	public boolean areNotificationsEnabled(String pkg) throws RemoteException {
		return notificationController.areNotificationsEnabled(pkg);
	}

	@Override
	public void setNotificationsEnabled(String pkg, boolean enable) throws RemoteException {
		notificationController.setNotificationsEnabled(pkg, enable);
	}

	@Override
	public void cancelNotification(String pkg, String tag, int localId) throws RemoteException {
		notificationController.cancelNotification(pkg, tag, localId);
	}

	@Override
	public void cancelAllNotifications(String pkg) throws RemoteException {
		notificationController.cancelAllNotifications(pkg);
	}

	@Override
	public IBinder getNetworkStatsBinder() {
		return networkStatsBinder;
	}
}
