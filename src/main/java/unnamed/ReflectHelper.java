/*
 * Holds a class and an optional target object, and lets callers look up public methods and fields
 * by name, test whether they exist, and invoke or read them on that target. Lookup failures in
 * getMethod, hasMethod and hasField become null or false, while getIntField and invoke pass
 * exceptions on.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectHelper {

	private Class<?> clazz;
	private Object target;

	public ReflectHelper(Class<?> clazz) {
		this(clazz, null);
	}

	public ReflectHelper(Class<?> clazz, Object target) {
		this.clazz = clazz;
		this.target = target;
	}

	/**
	 * When the class cannot be loaded the error is only printed, leaving clazz and target null;
	 * hasField checks for that null clazz.
	 */
	public ReflectHelper(String className) {
		try {
			this.clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Method getMethod(String name, Class<?>[] parameterTypes) {
		try {
			return clazz.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * With a null target, as the single-argument constructors leave it, Method.invoke only works
	 * for static methods.
	 */
	public Object invoke(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
		return method.invoke(target, args);
	}

	public boolean hasMethod(String name, Class<?>[] parameterTypes) {
		return getMethod(name, parameterTypes) != null;
	}

	public boolean hasField(String name) {
		try {
			return clazz != null && clazz.getField(name) != null;
		} catch (NoSuchFieldException e) {
			return false;
		}
	}

	public int getIntField(String name) throws NoSuchFieldException, IllegalAccessException {
		return clazz.getField(name).getInt(target);
	}
}
