/*
 * Lets the user get an image by taking a photo or picking one from the gallery, once camera and
 * storage permissions are granted. show first requests both permissions. When every permission is
 * granted, it creates an empty MediaStore image entry as the camera's output, then builds a
 * chooser with a gallery pick intent as the main option and the camera intent as an extra option.
 * Before starting the chooser, it registers a result callback under REQUEST_FILECHOOSER_EX. The
 * callback gives the listener the picked content URI string, the pre-created photo URI when the
 * result carries no data, or null. The listener also receives null on denial or when the activity
 * is finishing.
 */
package kr.co.callalin.mdev.android.web;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.callalin.npaccount.R;

import java.util.Date;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * camera, gallery를 선택 할 수 있도록 처리
 */
public class NXPFileChooser {

    /**
     * One code is used both to register the callback with NPActivityResultManager and to start the
     * chooser, so the chooser's result is routed to that callback.
     */
    private static final int REQUEST_FILECHOOSER_EX = 10011;

    public static void show(final Activity activity, String requestPermissionTitle, final NXPFileChooserListener fileChooserListener) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        NXPRequestPermissionInfo requestPermissions = new NXPRequestPermissionInfo.Builder().setTitle(requestPermissionTitle)
                .addPermission(Manifest.permission.CAMERA, 0, localeManager.getString(R.string.npres_runtime_permission_group_camera_description_2))
                .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0, localeManager.getString(R.string.npres_runtime_permission_group_read_storage_description_2))
                .build();

        // The listener runs after the user answers the permission prompt.
        NXRuntimePermissionManager.getInstance().requestPermissionsInternal(activity, requestPermissions,
                10004, new NXRuntimePermissionListener() {
                    @Override
                    public void onResult(int requestCode, String[] permissions, int[] grandResults) {
                        // This is checked first because the answer can arrive after the activity
                        // began finishing. The listener still receives null, so the caller is not
                        // left waiting.
                        if (activity.isFinishing()) {
                            if (fileChooserListener != null) {
                                fileChooserListener.onReceiveResult(null);
                            }
                            return;
                        }

                        // A null or empty result array skips this block and ends in the null
                        // report below.
                        if (grandResults != null && grandResults.length > 0) {
                            if (NXRuntimePermissionManager.isGrantsAllPermission(grandResults)) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                String cameraImagePath = null;
                                // If no camera app resolves, the camera intent is still offered,
                                // but without an output URI, and cameraImagePath stays null.
                                if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                                    Uri photoFileUri = createPhotoFile(activity.getApplicationContext());
                                    if (photoFileUri != null) {
                                        cameraImagePath = photoFileUri.toString();
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
                                    } else {
                                        takePictureIntent = null;
                                    }
                                }

                                Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK);
                                contentSelectionIntent.setType("image/*");

                                // With no camera intent this array stays empty, so the chooser
                                // shows only apps that handle the pick intent.
                                Intent[] initialIntents = new Intent[]{};
                                if (takePictureIntent != null) {
                                    initialIntents = new Intent[]{takePictureIntent};
                                }

                                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);

                                // The callback is registered before starting the chooser so it is
                                // already in place when the result comes back.
                                registerActivityResultCallback(cameraImagePath, fileChooserListener);
                                activity.startActivityForResult(chooserIntent, REQUEST_FILECHOOSER_EX);

                                return;
                            }
                        }
                        if (fileChooserListener != null) {
                            fileChooserListener.onReceiveResult(null);
                        }
                    }
                });
    }

    /**
     * Inserts a row named photo_<current millis>.jpg into the primary external images collection
     * and returns its content URI. That URI is where the camera app writes. From Android Q on, the
     * collection is addressed through VOLUME_EXTERNAL_PRIMARY.
     */
    private static Uri createPhotoFile(Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + (new Date()).getTime() + ".jpg");
        return cr.insert(imageUri, values);
    }

    private static void registerActivityResultCallback(final String cameraImagePath, final NXPFileChooserListener fileChooserListener) {
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_FILECHOOSER_EX, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // With no listener, the result is simply dropped.
                if (fileChooserListener == null) {
                    return;
                }

                if (resultCode == Activity.RESULT_OK) {
                    String result;
                    // A gallery pick returns its URI in data, while a camera capture with
                    // EXTRA_OUTPUT usually returns none. In that case the URI created in
                    // createPhotoFile is reported instead.
                    if (data != null && data.getData() != null) {
                        result = data.getDataString();
                    } else {
                        result = cameraImagePath;
                    }
                    fileChooserListener.onReceiveResult(result);
                } else {
                    fileChooserListener.onReceiveResult(null);
                }
            }
        });
    }
}
