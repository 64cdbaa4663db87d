/*
 * Callback interface with one method that receives a Uri.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.net.Uri;

public interface UriCallback {
	void handleUri(Uri uri);
}
