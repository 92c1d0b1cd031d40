/*
 * Binder endpoint for network statistics that forwards each call, with its arguments and result
 * unchanged, to one NetworkStatsDelegate created in the constructor. It holds no state of its own,
 * so behaviour and exceptions come from the delegate.
 */
package unnamed;

import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.RemoteException;

public class NetworkStatsBinder extends NetworkStatsStub.NetworkStatsBase {

	/**
	 * Created once per binder and shared by every incoming call on it.
	 */
	private final NetworkStatsDelegate service;

	public NetworkStatsBinder() {
		super();
		service = new NetworkStatsDelegate();
	}

	@Override
	public void advisePersistThreshold(long thresholdBytes) throws RemoteException {
		// The threshold is handed on in bytes with no range check here.
		service.advisePersistThreshold(thresholdBytes);
	}

	@Override
	public long getNetworkTotalBytes(NetworkTemplate template, long start, long end)
			throws RemoteException {
		return service.getNetworkTotalBytes(template, start, end);
	}

	@Override
	public NetworkStats getDataLayerSnapshotForUid(int uid) throws RemoteException {
		// The only call whose delegate method has a different name: the uid goes to
		// getDataLayerSnapshot.
		return service.getDataLayerSnapshot(uid);
	}

	@Override
	public String[] getMobileIfaces() throws RemoteException {
		return service.getMobileIfaces();
	}

	@Override
	public void incrementOperationCount(int uid, int tag, int operationCount) throws RemoteException {
		service.incrementOperationCount(uid, tag, operationCount);
	}

	@Override
	public void setUidForeground(int uid, boolean uidForeground) throws RemoteException {
		service.setUidForeground(uid, uidForeground);
	}

	@Override
	public void forceUpdate() throws RemoteException {
		service.forceUpdate();
	}

	@Override
	public NetworkStats getSummaryForNetwork(NetworkTemplate template, long start, long end)
			throws RemoteException {
		return service.getSummaryForNetwork(template, start, end);
	}

	@Override
	public NetworkStatsHistory getHistoryForNetwork(NetworkTemplate template, int fields)
			throws RemoteException {
		return service.getHistoryForNetwork(template, fields);
	}

	/**
	 * includeTags is passed through as given; this class adds no filtering of its own.
	 */
	@Override
	public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end,
			boolean includeTags) throws RemoteException {
		return service.getSummaryForAllUid(template, start, end, includeTags);
	}

	@Override
	public NetworkStatsHistory getHistoryForUid(NetworkTemplate template, int uid, int set, int tag,
			int fields) throws RemoteException {		
		return service.getHistoryForUid(template, uid, set, tag, fields);
	}
	
}
