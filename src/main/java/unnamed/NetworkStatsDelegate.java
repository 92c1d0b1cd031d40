/*
 * Forwards network statistics calls to the platform netstats service, fetching its binder lazily
 * and caching it in a field on first use. Service-level calls such as thresholds, totals,
 * snapshots, interfaces, operation counts, foreground state and forced updates go straight through
 * getService. Summary and history queries go through getSession instead, which opens one session
 * on that service the first time and reuses it afterwards. Neither cached value is ever cleared,
 * so every later call on this object shares the same service proxy and session.
 */
package unnamed;

import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.RemoteException;
import android.os.ServiceManager;

public class NetworkStatsDelegate {

	private INetworkStatsService service;
	private INetworkStatsSession session;

	private INetworkStatsService getService() throws RemoteException {
		// A null lookup is not stored, so the next call tries the service manager again; only a
		// successful lookup is kept for reuse.
		if (service == null) {
			service = INetworkStatsService.Stub.asInterface(ServiceManager.getService("netstats"));
			if (service == null) {
				throw new ServiceException("Cannot get Network Stats Service.");
			}
		}
		return service;
	}

	private INetworkStatsSession getSession() throws RemoteException {
		// Opening the session first resolves the service, so a missing netstats service surfaces
		// here as the same exception; the session is kept for the object's life and not closed
		// here.
		if (session == null) {
			session = getService().openSession();
		}
		return session;
	}

	public void advisePersistThreshold(long thresholdBytes) throws RemoteException {
		getService().advisePersistThreshold(thresholdBytes);
	}

	public long getNetworkTotalBytes(NetworkTemplate template, long start, long end) throws RemoteException {
		return getService().getNetworkTotalBytes(template, start, end);
	}

	public NetworkStats getDataLayerSnapshot(int uid) throws RemoteException {
		// The public name drops the ForUid suffix but asks the service for the snapshot of the
		// given uid.
		return getService().getDataLayerSnapshotForUid(uid);
	}

	public String[] getMobileIfaces() throws RemoteException {
		return getService().getMobileIfaces();
	}

	public void incrementOperationCount(int uid, int tag, int operationCount) throws RemoteException {
		getService().incrementOperationCount(uid, tag, operationCount);
	}

	public void setUidForeground(int uid, boolean uidForeground) throws RemoteException {
		getService().setUidForeground(uid, uidForeground);
	}

	public void forceUpdate() throws RemoteException {
		getService().forceUpdate();
	}

	public NetworkStats getSummaryForNetwork(NetworkTemplate template, long start, long end)
			throws RemoteException {
		return getSession().getSummaryForNetwork(template, start, end);
	}

	public NetworkStatsHistory getHistoryForNetwork(NetworkTemplate template, int fields) throws RemoteException {
		return getSession().getHistoryForNetwork(template, fields);
	}

	public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags)
			throws RemoteException {
		return getSession().getSummaryForAllUid(template, start, end, includeTags);
	}

	public NetworkStatsHistory getHistoryForUid(NetworkTemplate template, int uid, int set, int tag, int fields)
			throws RemoteException {
		return getSession().getHistoryForUid(template, uid, set, tag, fields);
	}
}
