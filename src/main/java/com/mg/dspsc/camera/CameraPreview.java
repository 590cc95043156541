package com.mg.dspsc.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.SortedSet;

/**
 * Surface view that shows the preview of a camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final PreviewSizeMap previewSizes = new PreviewSizeMap();
    private final PreviewSizeMap pictureSizes = new PreviewSizeMap();
    private Camera camera;
    private SurfaceHolder holder;
    private boolean previewStarted;
    private int displayRotation;
    private AspectRatio aspectRatio;

    private Context context;

    /**
     * The context must be an Activity, since it is cast here and again in surfaceCreated. The 9:16
     * ratio is used until surfaceCreated replaces it with the window's ratio.
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.context = context;
        this.camera = camera;
        this.holder = getHolder();
        this.holder.addCallback(this);
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        this.displayRotation = ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getRotation();

        this.aspectRatio = AspectRatio.of(9, 16);
    }

    /**
     * Short side first, long side second, the same order the stored sizes use. A 1080x2340 window
     * gives 6:13. A window that is still 0x0 makes of() throw.
     */
    private AspectRatio calculateAspectRatio(Activity activity) {
        int minimumDimension = activity.getWindow()
                .getDecorView()
                .getWidth();
        int maximumDimension = activity.getWindow()
                .getDecorView()
                .getHeight();
        return AspectRatio.of(
                Math.min(minimumDimension, maximumDimension),
                Math.max(minimumDimension, maximumDimension)
        );
    }

    /**
     * Get a suitable size with preferred resolution
     *
     * @param sizes a set of possible resolutions than are available
     * @return the first size at least as large as this view, else the largest size, else the view size
     */
    private PreviewSize chooseOptimalSize(SortedSet<PreviewSize> sizes) {
        // The sizes are expected in ascending area. The loop keeps the last size it visited, so it
        // returns the largest size when none covers the view.
        int width = getWidth();
        int height = getHeight();
        // Sideways rotations swap the view's width and height before they are compared with the
        // stored short-by-long sizes.
        if (isSidewaysRotation(displayRotation)) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        PreviewSize optimal = new PreviewSize(width, height);
        // using sorted sizes
        if (sizes != null && !sizes.isEmpty()) {
            for (PreviewSize size : sizes) {
                optimal = size;
                if (width <= size.getWidth() && height <= size.getHeight()) {
                    break;
                }
            }
        }
        return optimal;
    }

    /**
     * Calculates the rotation passed to {@link Camera#setDisplayOrientation(int)} from the display rotation and the
     * orientation of camera 0.
     *
     * @return display orientation
     */
    private int getDisplayOrientation() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(0, info);
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Rounds to the nearest multiple of 90. The switch already yields 0, 90, 180 or 270, so
        // 270 + 45 = 315 -> 3 -> 270 is unchanged. An unknown rotation stays 0.
        degrees += 45;
        degrees /= 90;
        degrees *= 90;
        int result;
        // Always reads camera 0, whatever camera this view holds. Front camera with orientation
        // 270 and rotation 90 gives 0; back camera with orientation 90 and rotation 90 gives
        // 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        // The preview is stopped before the display is set again. An IOException is only printed,
        // and the preview restarts anyway.
        camera.stopPreview();
        try {
            camera.setPreviewDisplay(this.holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            this.aspectRatio = calculateAspectRatio((Activity) this.context);
            this.camera.setDisplayOrientation(getDisplayOrientation());
            Camera.Parameters parameters = this.camera.getParameters();
            this.previewSizes.clear();
            // Each size is put short side first so it reduces to the same ratio as aspectRatio.
            // For example, 1920x1080 is stored as 1080x1920 (9:16).
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                int width = Math.min(size.width, size.height);
                int height = Math.max(size.width, size.height);
                previewSizes.addSize(new PreviewSize(width, height));
            }
            this.pictureSizes.clear();
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                int width = Math.min(size.width, size.height);
                int height = Math.max(size.width, size.height);
                pictureSizes.addSize(new PreviewSize(width, height));
            }
            PreviewSize previewSize = chooseOptimalSize(this.previewSizes.getSizes(this.aspectRatio));
            // last() is the largest area for the ratio. If no stored ratio lies within 1.0,
            // getSizes returns null, and the resulting exception is printed below.
            PreviewSize pictureSize = this.pictureSizes.getSizes(this.aspectRatio).last();
            // Sizes go back to the camera long side first, which undoes the normalization above.
            parameters.setPreviewSize(
                    Math.max(previewSize.getWidth(), previewSize.getHeight()),
                    Math.min(previewSize.getWidth(), previewSize.getHeight()));
            parameters.setPictureSize(
                    Math.max(pictureSize.getWidth(), pictureSize.getHeight()),
                    Math.min(pictureSize.getWidth(), pictureSize.getHeight()));

            parameters.setPictureFormat(ImageFormat.JPEG);
            int displayOrientation = getDisplayOrientation();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, cameraInfo);
            // A front camera's display orientation is mirrored, so its picture turns the other way.
            parameters.setRotation(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - displayOrientation) % 360 : displayOrientation);
            this.camera.setParameters(parameters);
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.startPreview();
            // Set only when every step above succeeded. After any failure it stays false, and
            // surfaceDestroyed will not stop the preview, but still releases the camera.
            this.previewStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The field is cleared after release, so this Camera is not used again once the
        // surface is destroyed.
        if (this.camera != null) {
            if (this.previewStarted) {
                this.camera.stopPreview();
            }
            this.camera.release();
            this.camera = null;
            this.previewStarted = false;
        }
    }

    /**
     * Tests whether the supplied display rotation swaps width and height.
     *
     * @param rotation the current display rotation
     * @return true if width and height are swapped
     */
    private boolean isSidewaysRotation(int rotation) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }
}
