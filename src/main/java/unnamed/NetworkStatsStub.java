/*
 * Supplies an abstract INetworkStatsService binder whose session methods are folded back into the
 * service object itself. openSession returns a new anonymous session stub on each call, and each
 * of its four queries calls the matching abstract method on the enclosing NetworkStatsBase. A
 * subclass therefore implements the four queries once, as service methods, and clients that go
 * through a session reach them unchanged.
 */
package unnamed;

import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.RemoteException;

public class NetworkStatsStub {

	public static abstract class NetworkStatsBase extends INetworkStatsService.Stub {

		@Override
		public INetworkStatsSession openSession() throws RemoteException {
			// Each call builds a fresh session that holds nothing but a reference to the enclosing
			// service.
			return new INetworkStatsSession.Stub() {

				@Override
				public NetworkStats getSummaryForNetwork(NetworkTemplate template, long start, long end)
						throws RemoteException {
					// The qualified NetworkStatsBase.this is needed because the anonymous stub has
					// methods of the same name; a bare call would run the session's own method
					// again and recurse.
					return NetworkStatsBase.this.getSummaryForNetwork(template, start, end);
				}

				@Override
				public NetworkStatsHistory getHistoryForNetwork(NetworkTemplate template, int fields)
						throws RemoteException {
					return NetworkStatsBase.this.getHistoryForNetwork(template, fields);
				}

				@Override
				public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end,
						boolean includeTags) throws RemoteException {
					return NetworkStatsBase.this.getSummaryForAllUid(template, start, end, includeTags);
				}

				@Override
				public NetworkStatsHistory getHistoryForUid(NetworkTemplate template, int uid, int set, int tag,
						int fields) throws RemoteException {
					return NetworkStatsBase.this.getHistoryForUid(template, uid, set, tag, fields);
				}

				// There is nothing to release, since the session keeps no state; the enclosing
				// service stays usable after close.
				@Override
				public void close() {
				}
			};
		}

		public abstract NetworkStats getSummaryForNetwork(NetworkTemplate template, long start, long end)
				throws RemoteException;

		public abstract NetworkStatsHistory getHistoryForNetwork(NetworkTemplate template, int fields)
				throws RemoteException;

		public abstract NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end,
				boolean includeTags) throws RemoteException;

		public abstract NetworkStatsHistory getHistoryForUid(NetworkTemplate template, int uid, int set, int tag,
				int fields) throws RemoteException;
	}
}
