package unnamed;

interface CacheObserver {
	void onRemoveCompleted(String packageName, boolean succeeded);
}
