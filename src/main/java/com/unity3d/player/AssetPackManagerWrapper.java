package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Single wrapper around the Play Core AssetPackManager. Each result is posted to the looper of the
 * thread that issued the request.
 */
final class AssetPackManagerWrapper implements IAssetPackManagerWrapper {

  private static AssetPackManagerWrapper instance;

  private AssetPackManager packManager;
  /**
   * This is the shared PackStateListener created by fetchPack, or null when no fetch is pending.
   * Access is guarded by instance.
   */
  private Object listener;
  /**
   * Holds the names of packs fetched through fetchPack that have not yet reached COMPLETED, FAILED
   * or UNKNOWN. Access is guarded by instance.
   */
  private HashSet pendingPacks;

  /**
   * The context is used only by the call that creates the instance; later calls ignore it.
   */
  public static IAssetPackManagerWrapper getInstance(Context context) {
    if (instance == null) {
      instance = new AssetPackManagerWrapper(context);
    }
    return instance;
  }

  private AssetPackManagerWrapper(Context context) {
    // Building a second wrapper throws, so every caller must go through getInstance.
    if (instance != null) {
      throw new RuntimeException("AssetPackManagerWrapper should be created only once. Use getInstance() instead.");
    }
    packManager =  AssetPackManagerFactory.getInstance(context);
    pendingPacks = new HashSet();
  }

  /**
   * Requests the download of one asset pack.
   *
   * @param packName The name of the pack to be downloaded.
   * @param callback A callback that will receive status updates on the download progress.
   * @param looper   A looper used to create the {@link Handler} that will receive and handle all
   *                 status update events.
   */
  private void fetchPack(final String packName, final IAssetPackManagerDownloadStatusCallback callback,
      final Looper looper) {
    // We synchronize here so that we don't add multiple listeners for multiple pack download
    // requests at the same time.
    // The single instance is used as the lock, so all requests synchronize on one object.
    synchronized (instance) {
      // This part of the method is synchronized, so there can only be one listener at a time.
      // If there is no listener then create a new one and add the callback. If one already exists
      // then simply add the new callback to it.
      if (listener == null) {
        // The looper given by the first fetch is used for every callback added to this shared
        // listener later, until the listener is cleared.
        PackStateListener packStateListener = new PackStateListener(callback, looper);
        packManager.registerListener(packStateListener);
        listener = packStateListener;
      } else {
        ((PackStateListener) listener).addCallback(callback);
      }

      // Add the pack name to the set of pending downloads. This is currently only used to unregister
      // the listener after all downloads are complete.
      pendingPacks.add(packName);

      // The pack stays in pendingPacks until a state update reports COMPLETED, FAILED or UNKNOWN
      // for its name.
      packManager.fetch(Collections.singletonList(packName));
    }
  }

  /**
   * Registers an {@link AssetPackStateUpdateListener} that will fire on asset pack state updates.
   * Returns an opaque object that can later on be used to unregister the listener.
   *
   * @param callback A callback that will receive all asset pack state updates.
   */
  @Override
  public final Object registerDownloadListener(IAssetPackManagerDownloadStatusCallback callback) {
    // Each call registers a separate listener. The caller owns it and must pass it back to
    // unregisterListener to stop the updates.
    PackStateListener listener = new PackStateListener(callback);
    packManager.registerListener(listener);
    return listener;
  }

  /**
   * Retrieves the fully qualified path of the named asset pack.
   *
   * @param packName The name of the named asset pack.
   * @return The pack location if the pack is available on the device. If the pack is unavailable,
   *     the location is {@code ""}.
   */
  @Override
  public final String getPackPath(String packName) {
    AssetPackLocation location = packManager.getPackLocation(packName);
    // location can be null if the pack directory doesn't exist.
    if (location == null) {
      return "";
    }
    return location.assetsPath();
  }

  /**
   * Requests an explicit confirmation before downloading large packs over mobile data.
   *
   * @param activity The activity to be used for requesting confirmation to the user.
   * @param callback The callback that will receive the mobile data allowance result.
   */
  @Override
  public final void requestMobileDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback) {
    // The callback receives true only when the result code equals Activity.RESULT_OK.
    packManager.showCellularDataConfirmation(activity).addOnSuccessListener(new ConfirmationListener(callback));
  }

  /**
   * Unregisters an event listener, typically one created by
   * {@link #registerDownloadListener(IAssetPackManagerDownloadStatusCallback)}
   *
   * @param listener The listener object to be unregistered.
   */
  @Override
  public final void unregisterListener(Object listener) {
    // Objects that were not created by this class are ignored.
    if (!(listener instanceof PackStateListener)) {
      return;
    }
    packManager.unregisterListener((PackStateListener) listener);
  }

  /**
   * Cancels an asset pack download or download request, if the given pack is not yet downloaded.
   * Otherwise, the method does nothing. Nonexistent asset packs are ignored.
   *
   * @param packNames The names of the asset packs to be canceled.
   */
  @Override
  public final void cancelPacks(String[] packNames) {
    packManager.cancel(Arrays.asList(packNames));
  }

  /**
   * Requests the download status of one or more asset packs. Packs that are neither completed,
   * failed nor unknown and have no error are queued for download.
   *
   * @param packNames The names of the asset packs.
   * @param callback A callback that will receive the status updates.
   */
  @Override
  public final void queryDownloadStatus(String[] packNames, IAssetPackManagerDownloadStatusCallback callback) {
    // Each pack is queried on its own, so every DownloadCompleteListener handles exactly one name
    // and can report a failure against that name.
    for (int i = 0; i < packNames.length; i++) {
      packManager.getPackStates(Collections.singletonList(packNames[i])).addOnCompleteListener(
          new DownloadCompleteListener(callback, packNames[i])
      );
    }
  }

  /**
   * Requests the status of one or more asset packs. This is a one time request, meaning that after it has
   * executed, it does not serve as a download request anymore.
   *
   * @param packNames The names of the asset packs.
   * @param callback A callback that will receive the result of the queries.
   */
  @Override
  public final void queryPackStatus(String[] packNames, IAssetPackManagerStatusQueryCallback callback) {
    packManager.getPackStates(Arrays.asList(packNames)).addOnCompleteListener(
        new StatusQueryListener(callback, packNames)
    );
  }

  @Override
  public final void removePack(String packName) {
    packManager.removePack(packName);
  }

  private static final class ConfirmationListener implements OnSuccessListener {

    private IAssetPackManagerMobileDataConfirmationCallback callback;
    private Looper looper;

    public ConfirmationListener(IAssetPackManagerMobileDataConfirmationCallback callback) {
      this.callback = callback;
      // The looper of the constructing thread receives the result.
      looper = Looper.myLooper();
    }

    private void dispatchResult(Integer resultCode) {
      // Just a precaution so we don't risk a NullPointerException.
      if (callback == null) {
        return;
      }
      Handler handler = new Handler(looper);
      handler.post(new ConfirmationResultRunnable(callback, resultCode == Activity.RESULT_OK));
    }

    @Override
    public final void onSuccess(Object object) {
      dispatchResult((Integer) object);
    }

    private static final class ConfirmationResultRunnable implements Runnable {

      private IAssetPackManagerMobileDataConfirmationCallback callback;
      private boolean allow;

      ConfirmationResultRunnable(IAssetPackManagerMobileDataConfirmationCallback callback, boolean allow) {
        this.callback = callback;
        this.allow = allow;
      }

      @Override
      public final void run() {
        callback.onMobileDataConfirmationResult(allow);
      }
    }
  }

  private static final class StatusQueryListener implements OnCompleteListener {

    private IAssetPackManagerStatusQueryCallback callback;
    private Looper looper;
    private String[] packNames;

    public StatusQueryListener(IAssetPackManagerStatusQueryCallback callback, String[] packNames) {
      this.callback = callback;
      this.looper = Looper.myLooper();
      this.packNames = packNames;
    }

    @Override
    public void onComplete(Task task) {
      // Just a precaution so we don't risk a NullPointerException.
      if (callback == null) {
        return;
      }

      String[] packNames;
      int[] packStatuses;
      int[] errorCodes;
      AssetPackStates states = null;
      long totalBytes = 0;

      try {
        states = (AssetPackStates) task.getResult();
      } catch (RuntimeExecutionException exception) {
        // Only the first requested pack whose name appears in the exception message is reported,
        // as UNKNOWN with the exception's error code. The other packs receive nothing from this
        // query.
        final String message = exception.getMessage();
        // Check to see if a specific pack threw the exception and handle that pack in particular.
        for (String packName : this.packNames) {
          if (message.contains(packName)) {
            Handler handler = new Handler(looper);
            handler.post(new StatusResultRunnable(callback, totalBytes,
                new String[] {packName},
                new int[] {AssetPackStatus.UNKNOWN},
                new int[] {exception.getErrorCode()}));
            return;
          }
        }

        // If the exception was not thrown for any specific pack, do just return an unknown status.
        packNames = this.packNames;
        // Every requested pack gets UNKNOWN and the same error code, and totalBytes stays 0.
        packStatuses = new int[packNames.length];
        errorCodes = new int[packNames.length];

        for (int i = 0; i < this.packNames.length; ++i) {
          packStatuses[i] = AssetPackStatus.UNKNOWN;
          errorCodes[i] = exception.getErrorCode();
        }

        Handler handler = new Handler(looper);
        handler.post(new StatusResultRunnable(callback, totalBytes, packNames, packStatuses, errorCodes));
        return;
      }

      Map packStates = states.packStates();
      // The arrays are sized from the returned map, not from the request. Their order follows the
      // map's iteration order.
      packNames = new String[packStates.size()];
      packStatuses = new int[packStates.size()];
      errorCodes = new int[packStates.size()];

      Collection values = packStates.values();
      int index = 0;

      for(Object value : values) {
        packNames[index] = ((AssetPackState) value).name();
        packStatuses[index] = ((AssetPackState) value).status();
        errorCodes[index] = ((AssetPackState) value).errorCode();
        ++index;
      }

      // This single total covers every pack in the returned states.
      totalBytes = states.totalBytes();

      Handler handler = new Handler(looper);
      handler.post(new StatusResultRunnable(callback, totalBytes, packNames, packStatuses, errorCodes));
    }

    private final static class StatusResultRunnable implements Runnable {

      private IAssetPackManagerStatusQueryCallback callback;
      private long totalBytes;
      private String[] packNames;
      private int[] statuses;
      private int[] errorCodes;

      StatusResultRunnable(IAssetPackManagerStatusQueryCallback callback, long totalBytes, String[] packNames, int[] statuses, int[] errorCodes) {
        this.callback = callback;
        this.totalBytes = totalBytes;
        this.packNames = packNames;
        this.statuses = statuses;
        this.errorCodes = errorCodes;
      }

      @Override
      public void run() {
        callback.onStatusResult(totalBytes, packNames, statuses, errorCodes);
      }
    }
  }

  private static final class DownloadCompleteListener implements OnCompleteListener {

    private IAssetPackManagerDownloadStatusCallback callback;
    private String packName;

    private Looper looper;

    public DownloadCompleteListener(IAssetPackManagerDownloadStatusCallback callback, String packName) {
      this.callback = callback;
      looper = Looper.myLooper();
      this.packName = packName;
    }

    private void dispatchStatus(String packName, int status, int errorCode, long totalBytes) {
      // Only a completed pack reports its bytes as downloaded. For example, COMPLETED with 5000
      // total sends 5000 of 5000, and any other status sends 0 of 5000. Progress is always 0 here.
      long bytesDownloaded = (status == AssetPackStatus.COMPLETED) ? totalBytes : 0;
      Handler handler = new Handler(looper);
      handler.post(new DownloadStatusRunnable(Collections.singleton(callback), packName,
          // Status of the asset pack
          status,
          // Total bytes for this particular asset pack
          totalBytes,
          // Same as total bytes if the pack is completed, otherwise 0.
          bytesDownloaded,
          // Download progress in percent
          0,
          // Error code for the download of the named asset pack. If no errors have been encountered,
          // the value is NoError.
          errorCode
      ));
    }

    @Override
    public final void onComplete(Task task) {
      AssetPackStates states;

      try {
        states = (AssetPackStates) task.getResult();
      } catch (RuntimeExecutionException exception) {
        // A failed query is reported as UNKNOWN with 0 total bytes.
        dispatchStatus(packName, AssetPackStatus.UNKNOWN, exception.getErrorCode(), 0);
        // If there was an error, then the task didn't complete
        return;
      }

      Map statuses = states.packStates();
      // If there are no packs, then obviously there's nothing to process.
      if (statuses.size() == 0) {
        // An empty result sends nothing to the callback.
        return;
      }

      Collection values = statuses.values();
      for (Object value : values) {
        // A pack without an error that is not completed, failed or unknown still has to be
        // downloaded, so it is queued for download and tracked for status updates.
        if (((AssetPackState) value).errorCode() == AssetPackErrorCode.NO_ERROR
            && ((AssetPackState) value).status() != AssetPackStatus.COMPLETED
            && ((AssetPackState) value).status() != AssetPackStatus.FAILED
            && ((AssetPackState) value).status() != AssetPackStatus.UNKNOWN) {
          // The callback and looper are handed to the shared listener, so further updates for this
          // pack arrive through PackStateListener.
          instance.fetchPack(((AssetPackState) value).name(), callback, looper);
        } else {
          // The query asked for this single pack, so states.totalBytes() is this pack's size.
          this.dispatchStatus(((AssetPackState) value).name(), ((AssetPackState) value).status(), ((AssetPackState) value).errorCode(), states.totalBytes());
        }
      }
    }
  }

  private static final class DownloadStatusRunnable implements Runnable {

    private Set callbacks;
    private String packName;
    private int status;
    private long totalBytes;
    private long bytesDownloaded;
    private int progressPercent;
    private int errorCode;

    DownloadStatusRunnable(Set callbacks, String packName, int status, long totalBytes, long bytesDownloaded, int progressPercent, int errorCode) {
      this.callbacks = callbacks;
      this.packName = packName;
      this.status = status;
      this.totalBytes = totalBytes;
      this.bytesDownloaded = bytesDownloaded;
      this.progressPercent = progressPercent;
      this.errorCode = errorCode;
    }

    @Override
    public final void run() {
      // The set is a snapshot taken when the update was posted, so callbacks added later are not
      // called for it.
      for (Object obj : callbacks) {
        IAssetPackManagerDownloadStatusCallback callback = (IAssetPackManagerDownloadStatusCallback) obj;
        callback.onStatusUpdate(packName, status, totalBytes, bytesDownloaded, progressPercent, errorCode);
      }
    }
  }

  /**
   * Asset pack state update listener callback. The listener is called when an asset pack state update event is fired.
   */
  private final class PackStateListener implements AssetPackStateUpdateListener {

    private HashSet callbacks;
    private Looper looper;

    public PackStateListener(IAssetPackManagerDownloadStatusCallback callback) {
      this(callback, Looper.myLooper());
    }

    public PackStateListener(IAssetPackManagerDownloadStatusCallback callback, Looper looper) {
      callbacks = new HashSet();
      callbacks.add(callback);
      this.looper = looper;
    }

    private static Set copyCallbacks(HashSet callbacks) {
      // The shallow copy lets the posted runnable iterate without holding this listener's lock
      // while addCallback keeps adding.
      return (Set) callbacks.clone();
    }

    /**
     * This locks the listener first, then takes the wrapper instance for the shared pending state.
     */
    private synchronized void handleStateUpdate(AssetPackState state) {
      // A pack in a final state is removed from the pending set; once no pending packs remain,
      // the shared listener is unregistered.
      if (state.status() == AssetPackStatus.COMPLETED
          || state.status() == AssetPackStatus.FAILED
          || state.status() == AssetPackStatus.UNKNOWN) {

        // Synchronize on the "static instance" object again.
        synchronized (instance) {
          // When the set becomes empty, the shared listener is unregistered and cleared, so the
          // next fetchPack registers a fresh one with its own callback and looper.
          pendingPacks.remove(state.name());
          if (pendingPacks.isEmpty()) {
            unregisterListener(listener);
            listener = null;
          }
        }
      }

      // Avoid scheduling a handler for dispatch and copying the callback array if there are none.
      if (callbacks.size() == 0) {
        return;
      }

      Handler handler = new Handler(looper);

      handler.post(new DownloadStatusRunnable(copyCallbacks(callbacks), state.name(),
          // Status of the asset pack
          state.status(),
          // Total bytes for this particular asset pack
          state.totalBytesToDownload(),
          // Total bytes downloaded for the named asset pack
          state.bytesDownloaded(),
          // Download progress in percent
          state.transferProgressPercentage(),
          // Error code for the download of the named asset pack. If no errors have been encountered,
          // the value is NoError.
          state.errorCode()
      ));
    }

    /**
     * This is synchronized so an addition cannot interleave with the copy made in
     * handleStateUpdate.
     */
    public final synchronized void addCallback(IAssetPackManagerDownloadStatusCallback callback) {
      callbacks.add(callback);
    }

    @Override
    public void onStateUpdate(AssetPackState state) {
      handleStateUpdate(state);
    }
  }
}
