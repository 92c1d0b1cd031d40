/*
 * Removes recent tasks and force-stops packages through the activity manager, reached by
 * reflection so calls whose signatures change across SDK levels still resolve. getActivityManager
 * fetches the manager once and is the only place that points the reflector at it, so each public
 * method calls it before any reflective invoke. removeRecentTasks fetches up to 30 recent tasks,
 * skips those of the calling process, reads each task's persistentId by reflection and removes it.
 */
package unnamed;

import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class TaskRemover {
	
	private ReflectHelper reflector = new ReflectHelper(IActivityManager.class);

	
	private IActivityManager activityManager;
	
	
	
	private IActivityManager getActivityManager(){
		if(activityManager == null){
			activityManager = ActivityManagerNative.getDefault();
			reflector.setTarget(activityManager);
		}
		return activityManager;
	}
	
	public void removeRecentTasks(final int flags) throws RemoteException {
		
		// Checked before the manager is fetched: if this two-int removeTask form is absent,
		// nothing is removed and no error is raised.
		if(!reflector.hasMethod("removeTask", new Class<?>[]{int.class, int.class})){
			return;
		}
		
		if(getActivityManager() == null){
			throw new ServiceException("Cannot getActivityManager.");
		}
		// A separate reflector on RecentTaskInfo reads persistentId; if the field is missing the
		// method returns quietly.
		ReflectHelper rti = new ReflectHelper(RecentTaskInfo.class.getName());
		if(!rti.hasField("persistentId")){
			return;
		}		
		List<RecentTaskInfo> recentTasks = this.getRecentTasks();
		if(recentTasks == null){
			return;
		}
		// If no running process has the caller's pid this is null, equalsIgnoreCase(null) is
		// false, and no task is skipped.
		String callingPackageName = this.getCallingPackageName();

		RecentTaskInfo taskInfo = null;
		Iterator<RecentTaskInfo> itor = recentTasks.iterator();
		while(itor.hasNext()){
			taskInfo = itor.next();			
			// Never remove the tasks of the calling package itself
			if(taskInfo.baseIntent.getComponent().getPackageName().equalsIgnoreCase(callingPackageName)){
				continue;
			}
			
			rti.setTarget(taskInfo);
			int persistentId;
			try {
				// One failed read ends the whole pass, leaving the remaining tasks in place.
				persistentId = rti.getIntField("persistentId");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			boolean result = removeTaskInternal(persistentId, flags);
			Log.d("GaldevioActvityManager", "<-- removed Task "
					+ taskInfo.baseIntent.getComponent().getPackageName()
					+ " --> " + persistentId + " > " + result);
		}
	}
	
	/**
	 * Relies on activityManager already having been set by getActivityManager. The binder caller's
	 * pid is matched against each running process, and the first match's process name is returned.
	 */
	private String getCallingPackageName() throws RemoteException {
		List<RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
		
		int callingPid = Binder.getCallingPid();
		String pkgName = null;
		Iterator<RunningAppProcessInfo> itor = infos.iterator();
		while(itor.hasNext()){
			RunningAppProcessInfo info = itor.next();
			if(info.pid == callingPid){
				Log.d("GaldevioActvityManager", "<-- getCallingPackageName - > " + info.processName);
				pkgName = info.processName;
				break;
			}
		}
		return pkgName;
	}

	@SuppressWarnings("unchecked")
	private List<RecentTaskInfo> getRecentTasks() {
		List<RecentTaskInfo> list = null;
		Method mth = this.reflector.getMethod("getRecentTasks", new Class<?>[] { int.class,
				int.class });
		try {
			if (mth != null) {
				// Asks for at most 30 tasks with flags 0; if neither signature exists the list
				// stays null and removal is skipped.
				list = (List<RecentTaskInfo>) this.reflector.invoke(mth, 30, 0);
			} else {
				// Newer platforms take an additional user id argument
				mth = this.reflector.getMethod("getRecentTasks", new Class<?>[] { int.class,
						int.class, int.class });
				if (mth != null) {
					list = (List<RecentTaskInfo>) this.reflector.invoke(mth, 30, 0, UserHandle.USER_OWNER);
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	private boolean removeTaskInternal(int persistentId, int flags) throws RemoteException {
		Boolean result = false;
		try {
			Method bm = reflector.getMethod("removeTask",new Class<?>[] { int.class, int.class });
			if (bm != null) {
				result = (Boolean) reflector.invoke(bm, persistentId, flags);
			}
		} catch (Exception e) {
			// Any failure, including an exception thrown inside removeTask, becomes a
			// ServiceException whose message is the cause's toString. If the method is absent,
			// result stays false.
			throw (RemoteException) new ServiceException("RemoveRecentTask").initCause(e);
		}

		return result;
	}
	
	public boolean removeTask(int taskId, int flags) throws RemoteException {
		if(getActivityManager() == null){
			throw new ServiceException("Cannot getActivityManager.");
		}
		return removeTaskInternal(taskId, flags);
	}

	private void forceStopPackage(String packageName) throws RemoteException {
		
		try {
			Method ma;
			// From JELLY_BEAN_MR1 onward the call takes a user id, always the owner user here;
			// older levels use the package-only form.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
				ma = reflector.getMethod("forceStopPackage", new Class<?>[]{ String.class, int.class });
				if(ma != null) {
					reflector.invoke(ma, packageName, UserHandle.USER_OWNER);
				}
			} else {
				ma = reflector.getMethod("forceStopPackage", new Class<?>[]{ String.class });
				if(ma != null) {
					reflector.invoke(ma, packageName);
				}				
			}
		} catch (Exception e) {
			throw (RemoteException)new ServiceException("forceStopPackage").initCause(e);
		}
		
	}
	
	public void forceStopPackages(String packageNames)
			throws RemoteException {		
		if(getActivityManager() == null){
			throw new ServiceException("Cannot getPackageManager.");
		}
		// Names are split on commas without trimming, so "a,b" stops a then b, while "a, b" passes
		// " b" with its space. The first failure propagates and stops the rest.
		String[] packages = packageNames.split(",");
		for (String pkgName : packages) {
			forceStopPackage(pkgName);
		}

	}

}
