package unnamed;

interface InstallObserver {
	void packageInstalled(String packageName, int returnCode);
}
