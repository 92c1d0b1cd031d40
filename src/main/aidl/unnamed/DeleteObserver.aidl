package unnamed;

interface DeleteObserver {
	void packageDeleted(String packageName, int returnCode);
	void onDeleteCompleted(boolean succeeded);
}
