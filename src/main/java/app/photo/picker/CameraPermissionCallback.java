/*
 * Handles the outcome of the permission request started by requestPhotoPermissions. When both
 * camera and storage come back granted, it opens the camera or the gallery as the stored flag
 * says. When one is refused, it shows a message and sends the user to the app's settings screen.
 */
package app.photo.picker;

import android.app.Activity;

import permission.request.PermissionCallback;

import java.util.List;

public final class CameraPermissionCallback implements PermissionCallback {
	public final Activity activity;
	public final boolean openCamera;

	@Override
	public void onGranted(List<String> permissions) {
		// Goes on only when the grant list holds both permissions; a list with just one of them
		// opens nothing here.
		if (permissions.contains("android.permission.CAMERA") && permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
			if (openCamera) {
				PhotoPicker.companion.openCamera2(activity);
			} else {
				PhotoPicker.companion.openGallery2(activity);
			}
		}

	}

	@Override
	public void onDenied(List<String> onceDeniedPermissions, List<String> alwaysDeniedPermissions) {
		// The camera message is shown if the camera appears in either denied list, even when
		// storage was denied too; a storage denial alone gives the storage message, and anything
		// else does nothing.
		if (!onceDeniedPermissions.contains("android.permission.CAMERA") && !alwaysDeniedPermissions.contains("android.permission.CAMERA")) {
			if (onceDeniedPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE") || alwaysDeniedPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
				PhotoPicker.companion.openAppSettings("该功能需要您的存储权限", this.activity);
			}
		} else {
			PhotoPicker.companion.openAppSettings("该功能需要您的相机权限", this.activity);
		}

	}

	public CameraPermissionCallback(Activity activity, boolean openCamera) {
		this.activity = activity;
		this.openCamera = openCamera;
	}
}
