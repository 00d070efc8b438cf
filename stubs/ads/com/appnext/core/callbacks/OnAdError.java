// Stand-in for the Appnext ad SDK's error callback, which is not rebuilt here.
package com.appnext.core.callbacks;

public interface OnAdError {
	void adError(String error);
}
