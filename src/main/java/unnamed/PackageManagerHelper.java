/*
 * Wraps the platform package manager, fetched lazily, for preferred activities, enable states,
 * cache clearing, deletion, moving and installing. Calls whose signatures differ by SDK level are
 * found by reflection and tried in two forms, one of them with a trailing owner user id; the
 * methods ending in 2 call the interface directly. Operations that report back wrap the caller's
 * observer in an adapter stub that the platform calls, and the adapter forwards each callback.
 * Adapters are cached per caller observer so repeat calls reuse one stub, and an entry is dropped
 * when that observer's binder dies.
 */
package unnamed;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.IPackageManager;
import android.content.pm.IPackageMoveObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class PackageManagerHelper {

	/**
	 * Null until the first getPackageManager call finds the service; while the lookup fails it
	 * stays null and is retried on each call.
	 */
	private IPackageManager packageManager;
	/**
	 * Built for the IPackageManager class with no target; getPackageManager and getReflector point
	 * it at the service before any method is invoked.
	 */
	private ReflectHelper reflector;
	/**
	 * Maps each caller observer to the adapter stub handed to the platform and holds all four
	 * adapter kinds; entries are removed only by the death recipients registered in the wrap
	 * methods.
	 */
	private HashMap<IInterface, Binder> observerMap;
	
	public PackageManagerHelper() {
		this.reflector = new ReflectHelper(IPackageManager.class);
		this.observerMap = new HashMap<IInterface, Binder>(10);
	}

	protected IPackageManager getPackageManager() {
		if (packageManager == null) {
			packageManager = IPackageManager.Stub
					.asInterface(ServiceManager.getService("package"));
			reflector.setTarget(packageManager);
		}
		// Logs on every call, including when the lookup returned null.
		Log.d("GaldevioPackageManager", "getPackageManager: [" + packageManager + "]");
		return packageManager;
	}

	
	/**
	 * Re-targets the reflector on every call and returns null when the service is unavailable,
	 * which the reflective callers treat as a silent no-op.
	 */
	private ReflectHelper getReflector(){
		IPackageManager pm = getPackageManager();
		if (pm != null) {
			reflector.setTarget(pm);
			return reflector;
		}
		return null;
	}
	
	public void addPreferredActivity(IntentFilter filter, int match,
			ComponentName[] set, ComponentName activity)
			throws RemoteException {
		
		ReflectHelper helper = getReflector();
		if(helper != null){
			Method mth;
			try {
				mth = helper.getMethod("addPreferredActivity", new Class<?>[] {
						IntentFilter.class, int.class, ComponentName[].class,
						ComponentName.class });
				// Tries the form without a user id first and only then the one ending in the owner
				// user id; if neither exists nothing is called. Reflection failures are printed,
				// not rethrown.
				if (mth != null) {
					helper.invoke(mth, filter,match,set,activity);
				} else {
					mth = helper.getMethod("addPreferredActivity", new Class<?>[] {
							IntentFilter.class, int.class, ComponentName[].class,
							ComponentName.class, int.class});
					if (mth != null) {
						helper.invoke(mth, filter,match,set,activity,UserHandle.USER_OWNER);
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

	}

	public void clearPackagePreferredActivities2(String packageName)
			throws RemoteException {
		getPackageManager().clearPackagePreferredActivities(packageName);
		Log.d("GaldevioPackageManager", "clearPackagePreferredActivities: " + packageName);
	}
	
	

	public void setApplicationEnabledSetting(String packageName, int newState,
			int flags) {
		boolean result = false;
		ReflectHelper helper = getReflector();
		if(helper != null){
			try {
				// Unlike addPreferredActivity, the user id form is tried first and the
				// three-argument form is the fallback.
				Method mth = helper.getMethod("setApplicationEnabledSetting", new Class<?>[]{String.class, int.class, int.class, int.class});
				if (mth != null) {
					helper.invoke(mth,packageName,newState,flags, UserHandle.USER_OWNER);
					// result is set only after invoke returns, so a missing method or any
					// exception leaves the log reporting Failed.
					result = true;
				} else {
				mth = helper.getMethod("setApplicationEnabledSetting", new Class<?>[]{String.class, int.class, int.class});
				if (mth != null) {
					helper.invoke(mth,packageName,newState,flags);
					result = true;
				}}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		String enable;
		// Any state other than COMPONENT_ENABLED_STATE_ENABLED, including the default state, is
		// logged as Disable.
		if (newState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ){
			enable = "Enabled";
		} else{
			enable = "Disable";		
		}
		Log.d("GaldevioPackageManager", "setApplication["+ enable +"] PackageName=" + packageName + " => " + (result ? "Success" : "Failed"));				
	}

	public void setComponentEnabledSetting(ComponentName componentName,
			int newState, int flags) throws RemoteException {
		boolean result = false;
		ReflectHelper helper = getReflector();
		if (helper != null) {
			try {
				// Same two-form order as setApplicationEnabledSetting, but exceptions are
				// discarded without printing; only the Failed log shows them.
				Method mth = helper.getMethod("setComponentEnabledSetting",
						new Class<?>[] { ComponentName.class, int.class,
								int.class, int.class });
				if (mth != null) {
					helper.invoke(mth, componentName, newState, flags, UserHandle.USER_OWNER);
					result = true;
				} else {
					mth = helper.getMethod("setComponentEnabledSetting",
							new Class<?>[] { ComponentName.class,
									int.class, int.class });
					if (mth != null) {
						helper.invoke(mth, componentName, newState,
								flags);
						result = true;
					}
				}
			} catch (Exception ignore) {
			}
		}
		
		String enable;
		if (newState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ){
			enable = "Enabled";
		} else{
			enable = "Disable";		
		}
		
		// componentName must be non-null, since its short string is logged on every path.
		Log.d("GaldevioPackageManager",
				"setComponent["+ enable +"] ComponentName="
						+ componentName.toShortString() + " => "
						+ (result ? "Success" : "Failed"));
	}

	public void deleteApplicationCacheFiles2(String packageName,
			CacheObserver observer) throws RemoteException {
		// A null observer yields a null adapter, which is passed on to the platform as is.
		DataObserverAdapter observerAdapter = wrapCacheObserver(observer);
		getPackageManager().deleteApplicationCacheFiles(packageName,
				observerAdapter);
	}

	public void freeStorageAndNotify2(long freeStorageSize,
			CacheObserver observer) throws RemoteException {
		DataObserverAdapter observerAdapter = wrapCacheObserver(observer);
		getPackageManager().freeStorageAndNotify(freeStorageSize,
				observerAdapter);
	}


	public void deletePackage2(String packageName, DeleteObserver observer,
			int flags) throws RemoteException {
		DeleteObserverAdapter observerAdapter = wrapDeleteObserver(observer);
		getPackageManager().deletePackage(packageName, observerAdapter, flags);
		
	}

	public void movePackage2(String packageName, MoveObserver observer,
			int flags) throws RemoteException {
		MoveObserverAdapter observerAdapter = wrapMoveObserver(observer);
		getPackageManager().movePackage(packageName, observerAdapter, flags);
	}


	public void installPackage2(Uri packageURI, InstallObserver observer,
			int flags, String installerPackageName) throws RemoteException {
		InstallObserverAdapter observerAdapter = wrapInstallObserver(observer);
		getPackageManager().installPackage(packageURI, observerAdapter, flags,
				installerPackageName);
		
	}
	
	

	

	/**
	 * Returns the cached adapter for this observer, or creates, caches and death-links a new one.
	 * The lookup result is cast to this adapter type, so one observer object used with operations
	 * of different kinds would fail the cast. If linkToDeath throws, the error is printed and the
	 * entry stays cached.
	 */
	private DataObserverAdapter wrapCacheObserver(final CacheObserver galdevioObserver) {
		if (galdevioObserver == null) {
			return null;
		} else {
			DataObserverAdapter observerAdapter = (DataObserverAdapter) this.observerMap
					.get(galdevioObserver);

			if (observerAdapter == null) {
				observerAdapter = new DataObserverAdapter(galdevioObserver);
				this.observerMap.put(galdevioObserver, observerAdapter);

				try {
					galdevioObserver.asBinder().linkToDeath(
							new IBinder.DeathRecipient() {
								@Override
								public void binderDied() {
									// Removes the mapping once the caller's process dies, so the
									// map stops holding the dead observer.
									observerMap.remove(galdevioObserver);
								}
							}, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return observerAdapter;
		}
	}
	
	/**
	 * Same cache-and-link pattern as wrapCacheObserver, for delete callbacks.
	 */
	private DeleteObserverAdapter wrapDeleteObserver(final DeleteObserver galdevioObserver){
		if (galdevioObserver == null){
			return null;
		} else {
			DeleteObserverAdapter observerAdapter = (DeleteObserverAdapter) this.observerMap.get(galdevioObserver);
			if (observerAdapter == null){
				observerAdapter = new DeleteObserverAdapter(galdevioObserver);
				this.observerMap.put(galdevioObserver, observerAdapter);
				
				try {
					galdevioObserver.asBinder().linkToDeath(new IBinder.DeathRecipient(){ 
						public void binderDied(){
							observerMap.remove(galdevioObserver);
						}
					}, 0);
				} catch (RemoteException e){					
					e.printStackTrace();		
				}
				
			}
			return observerAdapter;
		}
		
	}
	
	private InstallObserverAdapter wrapInstallObserver(final InstallObserver galdevioObserver) {
		if (galdevioObserver == null) {
			return null;
		} else {
			InstallObserverAdapter observerAdapter = (InstallObserverAdapter) this.observerMap.get(galdevioObserver);
			if (observerAdapter == null) {
				observerAdapter = new InstallObserverAdapter(galdevioObserver);
				this.observerMap.put(galdevioObserver, observerAdapter);

				try {
					galdevioObserver.asBinder().linkToDeath(
							new IBinder.DeathRecipient() {
								@Override
								public void binderDied() {
									observerMap.remove(galdevioObserver);
								}
							}, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return observerAdapter;
		}
	}

	private MoveObserverAdapter wrapMoveObserver(final MoveObserver galdevioObserver) {
		if (galdevioObserver == null) {
			return null;
		} else {
			MoveObserverAdapter observerAdapter = (MoveObserverAdapter) this.observerMap.get(galdevioObserver);
			if (observerAdapter == null) {
				observerAdapter = new MoveObserverAdapter(galdevioObserver);
				this.observerMap.put(galdevioObserver, observerAdapter);
				
				try {
					galdevioObserver.asBinder().linkToDeath(
							new IBinder.DeathRecipient() {
								@Override
								public void binderDied() {
									observerMap.remove(galdevioObserver);
								}
							}, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return observerAdapter;
		}
	}
	
	/**
	 * Platform-facing stub that relays the cache removal result to the caller's observer; a null
	 * observer makes the callback a no-op.
	 */
	private class DataObserverAdapter extends IPackageDataObserver.Stub {
		
		private CacheObserver observer;
		
		public DataObserverAdapter(CacheObserver galdevioObserver) {
			this.observer = galdevioObserver;
		}

		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded)
				throws RemoteException {
			if (observer != null) {
				this.observer.onRemoveCompleted(packageName, succeeded);
			}
		}

	}
	
	/**
	 * Relays delete results, and decodes the first transaction itself so both the old success-flag
	 * form and the newer name-and-code form reach the caller.
	 */
	private class DeleteObserverAdapter extends IPackageDeleteObserver.Stub {

		private DeleteObserver observer;

		public DeleteObserverAdapter(DeleteObserver galdevioObserver) {
			this.observer = galdevioObserver;
		}

		@Override
		public void packageDeleted(String packageName, int returnCode)
				throws RemoteException {
			if (observer != null) {
				this.observer.packageDeleted(packageName, returnCode);
			}
		}

		public void notifySucceeded(boolean succeeded) throws RemoteException {
			if (observer != null) {
				this.observer.onDeleteCompleted(succeeded);
			}
		}

		// Older platforms deliver only a success flag for the delete callback
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			boolean result = true;
			switch (code) {
			case IBinder.FIRST_CALL_TRANSACTION: {
				// Checks the interface token before reading, as the generated stub would; a
				// mismatched token makes it throw instead of reading fields.
				data.enforceInterface("android.content.pm.IPackageDeleteObserver");
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					// A nonzero int means success, so 1 becomes true and 0 false.
					notifySucceeded(data.readInt() != 0);
				} else {
					// Fields are read in the order the caller wrote them: package name, then
					// return code.
					String packageName = data.readString();
					int returnCode = data.readInt();
					this.packageDeleted(packageName, returnCode);					
				}
				break;
			}
			default: {
				// Other codes, such as interface queries, go to the generated stub.
				result = super.onTransact(code, data, reply, flags);
				break;
			}
			}
			return result;
		}
	}
	
	/**
	 * Relays install results to the caller's observer; with a null observer nothing is forwarded.
	 */
	private class InstallObserverAdapter extends IPackageInstallObserver.Stub{

		private InstallObserver observer;
		
		public InstallObserverAdapter(InstallObserver galdevioObserver) {
			this.observer = galdevioObserver;
		}
		
		@Override
		public void packageInstalled(String packageName, int returnCode)
				throws RemoteException {
			if (observer != null){
				this.observer.packageInstalled(packageName, returnCode);
			}
		}
		
	}
	
	
	/**
	 * Relays move results in the same way.
	 */
	private class MoveObserverAdapter extends IPackageMoveObserver.Stub{

		private MoveObserver observer;
		
		public MoveObserverAdapter(MoveObserver galdevioObserver) {
			this.observer = galdevioObserver;
		}
		
		@Override
		public void packageMoved(String packageName, int returnCode)
				throws RemoteException {
			if(observer != null){
				this.observer.packageMoved(packageName, returnCode);
			}
		}
		
	}

}
