// Stand-in for the EaseMob chat SDK 2.x: progress and result of a file transfer (HttpFileManager).
package com.easemob.cloud;

public interface CloudOperationCallback {
	void onSuccess(String result);

	void onProgress(int progress);

	void onError(String message);
}
