/*
 * Turns a remote image URL into a decoded Bitmap, using the AppCache file for that URL as both the
 * cache entry and the download destination. The cache comes from the one-argument constructor or
 * from initialize, and one of them must run before loadBitmap, because resolveFile uses fileStore
 * directly.
 */
package com.jalrinia.android.tracker.core;

import android.graphics.Bitmap;

import com.jalrinia.android.tracker.AppCache;
import com.jalrinia.android.tracker.NUModule;
import com.jalrinia.android.tracker.core.download.FileDownloadTask;
import com.jalrinia.android.tracker.core.internal.ImageRequest;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.iam.view.util.BitmapLoader;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageLoader implements NUModule {
  private static Logger logger = LoggerFactory.getLogger(ImageLoader.class);
  private AppCache fileStore;

  public ImageLoader() {}
  public ImageLoader(AppCache cache){
    fileStore = cache;
  }

  @Override
  public final void initialize(TrackerState sdk) {
    fileStore = sdk.appCache;
  }

  @Override
  public final void disable() {}

  /**
   * request.url is the remote URL. Returns null when the file is neither cached nor
   * downloadable.
   */
  public final Bitmap loadBitmap(ImageRequest request) {
    File file = resolveFile(request.url);

    if (file == null) return null;

    // The request's size fields and its useLargerDimensions flag are passed unchanged to the
    // decoder, height before width.
    return BitmapLoader.decodeSampledBitmap(file, request.reqHeight, request.reqWidth, request.useLargerDimensions);
  }

  private File resolveFile(String remoteURL) {
    // The path is derived from the URL whether or not the file exists yet, so a download writes to
    // the same place the next lookup checks.
    File destination = fileStore.getFileForKey(remoteURL);

    if (fileStore.containsFile(destination)) return destination;

    try {
      FileDownloadTask downloadTask = new FileDownloadTask(destination, remoteURL);

      // A failed result or a thrown exception both fall through to null, and an exception is only
      // logged.
      if (downloadTask.execute().isSuccess()) return destination;
    } catch (Exception e) {
      logger.warn("ex:", e);
    }
    return null;
  }
}
