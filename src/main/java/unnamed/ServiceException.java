/*
 * Remote exception that keeps its own message, returned by getMessage when set and otherwise the
 * superclass message.
 */
package unnamed;

import android.os.RemoteException;

public class ServiceException extends RemoteException {

	private String message;
	
	public ServiceException() {		
	}
	
	public ServiceException(String message){
		this.message = message;
	}
	

	@Override
	public String getMessage() {
		return message == null ? super.getMessage() : message;
	}

	@Override
	public Throwable initCause(Throwable cause) {
		// Replaces the message with the cause's toString, so wrappers report the underlying
		// failure.
		this.message = cause == null ? null : cause.toString();
		return super.initCause(cause);
	}	
}
