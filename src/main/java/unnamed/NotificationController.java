/*
 * Controls per-package notifications by calling the platform notification manager through
 * reflection, so one build can use methods whose signatures differ between SDK levels. The service
 * binder is looked up once when the controller is built. Each public method gets the reflector
 * from the holder, resolves a method by name and parameter types, invokes it, and turns reflection
 * failures into ServiceException. The enable query and setter throw when their method is absent,
 * while the two cancel methods then do nothing.
 */
package unnamed;

import android.app.INotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NotificationController {

	private static final class NotificationServiceHolder {
		private INotificationManager service;

		private ReflectHelper reflector;

		/**
		 * The lookup can yield null; the reflector is still built, and the null check is left to
		 * getReflector, so a missing service is reported on first use rather than at construction.
		 */
		public NotificationServiceHolder() {
			service = INotificationManager.Stub.asInterface(ServiceManager
					.getService(Context.NOTIFICATION_SERVICE));
			reflector = new ReflectHelper(INotificationManager.class, service);
		}

		protected ReflectHelper getReflector() throws ServiceException {
			if (service == null) {
				throw new ServiceException(
						"Cannot get Notification Manager Service.");
			}
			return reflector;
		}
	}
	

	private NotificationServiceHolder holder;
	
	public NotificationController() {
		holder = new NotificationServiceHolder();
	}
	
	public boolean areNotificationsEnabled(String pkg) throws RemoteException {
		ReflectHelper rc = holder.getReflector();
		Method mth = rc.getMethod( "areNotificationsEnabledForPackage", new Class<?>[]{ String.class });
		if(mth == null){
			// An absent method means this SDK lacks the call, so the failure carries the running
			// SDK_INT in its message.
			throw new ServiceException("<areNotificationsEnabledForPackage> Not support for Android SDK "+ Build.VERSION.SDK_INT);
		}		
		try {
			// The reflected method returns a boxed Boolean, which is unboxed here to the primitive
			// result.
			return (Boolean) rc.invoke(mth, pkg);
		} catch (IllegalAccessException e) {
			throw new ServiceException(e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			throw new ServiceException(e.getLocalizedMessage());
		}
	}
	
	public void setNotificationsEnabled(String pkg, boolean enable) throws RemoteException {
		ReflectHelper rc = holder.getReflector();
		Method mth = rc.getMethod( "setNotificationsEnabledForPackage", new Class<?>[]{ String.class, boolean.class });
		if(mth == null){
			throw new ServiceException("<setNotificationsEnabledForPackage> Not support for Android SDK "+ Build.VERSION.SDK_INT);
		}
		try {
			rc.invoke(mth, pkg, enable);
		} catch (IllegalAccessException e) {
			throw new ServiceException(e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			throw new ServiceException(e.getLocalizedMessage());
		}
	}
	
	public void cancelNotification(String pkg, String tag, int localId)	throws RemoteException {
		ReflectHelper rc = holder.getReflector();
		Method mth;
		try {
			// Below JELLY_BEAN_MR1 the call takes package, tag and id; from that level onward a
			// user id is appended, always the owner user here.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
				mth = rc.getMethod("cancelNotificationWithTag",new Class<?>[] { String.class, String.class, int.class });
				if (mth != null) {
					rc.invoke(mth, pkg, tag, localId);
				}
			} else {
				 mth = rc.getMethod("cancelNotificationWithTag",new Class<?>[] { String.class, String.class, int.class, int.class });
				if (mth != null) {
					rc.invoke(mth, pkg, tag, localId, UserHandle.USER_OWNER);
				}
			}			
		} catch (IllegalAccessException e) {
			throw new ServiceException(e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			throw new ServiceException(e.getLocalizedMessage());
		}
	}
	
	public void cancelAllNotifications(String pkg) throws RemoteException {
		ReflectHelper rc = holder.getReflector();
		Method mth;
		try {
			// Same SDK split as cancelNotification: the newer form adds the owner user id.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
				mth = rc.getMethod("cancelAllNotifications",new Class<?>[] { String.class });
				if (mth != null) {
					rc.invoke(mth, pkg);
				}
			} else {
				mth = rc.getMethod("cancelAllNotifications",new Class<?>[] { String.class, int.class });
				if (mth != null) {
					rc.invoke(mth, pkg, UserHandle.USER_OWNER);
				}
			}			
		} catch (IllegalAccessException e) {
			throw new ServiceException(e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			throw new ServiceException(e.getLocalizedMessage());
		}
	}
}
