parcelable android.content.ComponentName;
parcelable android.content.IntentFilter;
parcelable android.net.Uri;
