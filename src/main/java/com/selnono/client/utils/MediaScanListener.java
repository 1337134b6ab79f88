/*
 * Scan-completion callback that ignores the scanned path and URI.
 */
package com.selnono.client.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener
implements MediaScannerConnection.OnScanCompletedListener 
{
  @Override
  public final void onScanCompleted(String path, Uri uri)
  {
  }
}
