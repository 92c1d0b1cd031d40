package unnamed;

interface MoveObserver {
	void packageMoved(String packageName, int returnCode);
}
