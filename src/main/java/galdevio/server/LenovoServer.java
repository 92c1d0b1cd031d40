/*
 * Command-line entry point that prepares a Looper, picks a start, stop or restart action from the
 * first argument and an optional old dex file from the second, and runs it. Start leaves the
 * looper running so the process stays up. Stop kills the service's process by pid and quits.
 * Restart chains stop, dex deletion and start. The process exits with status 0 once Looper.loop
 * returns.
 */
package galdevio.server;

import android.os.Looper;
import android.os.RemoteException;

import java.io.File;

import unnamed.GaldevioServiceInterface;
import unnamed.GaldevioServiceLauncher;

public class LenovoServer {

	private boolean startRequested = false;
	private boolean stopRequested = false;
	private boolean restartRequested = false;
	private File oldDexFile = null; 
	
	/**
	 * Only args[0] selects the action, compared ignoring case; an unknown or missing flag leaves
	 * all three requests false, so main just quits.
	 */
	private LenovoServer(String[] args){
		int argc = args.length;
		if(argc > 0) {
			if ("--start-lenovo-server".equalsIgnoreCase(args[0])) {
				this.startRequested = true;
			} else if ("--stop-lenovo-server".equalsIgnoreCase(args[0])) {
				this.stopRequested = true;
			} else if ("--restart-lenovo-server".equalsIgnoreCase(args[0])) {
				this.restartRequested = true;
			}
		}
		if(argc > 1) {
			String[] keyvalue = args[1].split("=");
			if("--old-dex-file".equalsIgnoreCase(keyvalue[0])) {
				this.oldDexFile = new File(keyvalue[1]);
			}
		}
	}
	
	public static void main(String[] args) {
		// Must come before every branch, since each quit call below reads myLooper(), which is
		// null until prepare has run on this thread.
		Looper.prepare();
		try {
			LenovoServer server = new LenovoServer(args);
			if(server.startRequested) {
				server.start();
			} else if(server.stopRequested) {
				server.stop();
				Looper.myLooper().quit();
			} else if(server.restartRequested) {
				server.restart();
			} else {				
				Looper.myLooper().quit();
			}

		} catch (RemoteException e) {
			e.printStackTrace();
			Looper.myLooper().quit();
		}

		Looper.loop();
		System.exit(0);
	}

	private void start() {
		if(!GaldevioServiceLauncher.registerService()){
			Looper.myLooper().quit();
		}
	}
	


	private void stop() {
		GaldevioServiceInterface service = GaldevioServiceLauncher.getGaldevioService();
		if(service != null){
			// Stays 0 when the pid lookup fails, which skips the kill and the pause.
			int pid = 0;
			try {
				pid = service.getPid();
			} catch (RemoteException e) {
				e.printStackTrace();
			}			
			if(pid != 0){
				android.os.Process.killProcess(pid);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {					
				}
			}
		}
	}
	
	private void restart() throws RemoteException {
		stop();		
		deleteOldDexFile();	
		start();
	}

	private void deleteOldDexFile() {
		if(oldDexFile != null){
			oldDexFile.delete();
		}
	}
}
