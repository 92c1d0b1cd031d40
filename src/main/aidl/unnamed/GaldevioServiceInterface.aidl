package unnamed;

import unnamed.CacheObserver;
import unnamed.DeleteObserver;
import unnamed.InstallObserver;
import unnamed.MoveObserver;

interface GaldevioServiceInterface {
	int getPid();

	void addPreferredActivity(in IntentFilter filter, int match, in ComponentName[] set, in ComponentName activity);
	void clearPackagePreferredActivities2(String packageName);
	void setApplicationEnabledSetting(String packageName, int newState, int flags);
	void setComponentEnabledSetting(in ComponentName componentName, int newState, int flags);
	void deleteApplicationCacheFiles2(String packageName, CacheObserver observer);
	void freeStorageAndNotify2(long freeStorageSize, CacheObserver observer);
	void deletePackage2(String packageName, DeleteObserver observer, int flags);
	void movePackage2(String packageName, MoveObserver observer, int flags);
	void installPackage2(in Uri packageURI, InstallObserver observer, int flags, String installerPackageName);

	void removeRecentTasks(int flags);
	boolean removeTask(int taskId, int flags);
	void forceStopPackages(String packageNames);

	boolean areNotificationsEnabled(String pkg);
	void setNotificationsEnabled(String pkg, boolean enable);
	void cancelNotification(String pkg, String tag, int localId);
	void cancelAllNotifications(String pkg);

	IBinder getNetworkStatsBinder();
}
