/*
 * Stand-in for EasyImage 1.3 (pl.aprilapps.easyphotopicker), whose support-library release is not
 * served. It sends the camera, gallery or chooser intent from a fragment, and its result handler
 * copies the picked picture (a gallery uri, or the camera's returned bitmap) into a file of the
 * configured pictures folder and hands that file to the callbacks.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private static final int REQ_CHOOSER = 0x3100;
    private static final int REQ_GALLERY = 0x3200;
    private static final int REQ_CAMERA = 0x3300;

    private static String folderName = "EasyImage";
    private static boolean rootPictures = false;

    public static Configuration configuration(Context context) {
        // The context is ignored, and settings live in static fields, so they last only as long as
        // the process. EasyImage keeps them in the app's preferences.
        return new Configuration();
    }

    public static void openCamera(Fragment fragment, int type) {
        // No output file is passed, so the camera hands back only its small preview bitmap in the
        // data extra. EasyImage passes a file and gets the full picture.
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA | type);
    }

    public static void openGallery(Fragment fragment, int type) {
        fragment.startActivityForResult(galleryIntent(), REQ_GALLERY | type);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        Intent chooser = Intent.createChooser(galleryIntent(), chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        fragment.startActivityForResult(chooser, REQ_CHOOSER | type);
    }

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK).setType("image/*");
    }

    /** The camera intent names no output file, so a cancelled shot leaves none behind. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            Callbacks callbacks) {
        int request = requestCode & 0xFF00;
        int type = requestCode & 0xFF;
        if (request != REQ_CHOOSER && request != REQ_GALLERY && request != REQ_CAMERA) {
            return;
        }
        boolean fromGallery = request == REQ_GALLERY || (request == REQ_CHOOSER && data != null && data.getData() != null);
        ImageSource source = fromGallery ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file = new File(picturesFolder(activity), "IMG_" + System.currentTimeMillis() + ".jpg");
            if (fromGallery) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    throw new IOException("The camera returned no picture");
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
            }
            callbacks.onImagePicked(file, source, type);
        } catch (IOException | RuntimeException e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    private static File picturesFolder(Context context) {
        File base = rootPictures ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : context.getCacheDir();
        File folder = new File(base, folderName);
        folder.mkdirs();
        return folder;
    }

    public static class Configuration {
        public Configuration setImagesFolderName(String name) {
            folderName = name;
            return this;
        }

        public Configuration saveInRootPicturesDirectory() {
            rootPictures = true;
            return this;
        }
    }
}
