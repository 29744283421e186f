/*
 * Shows a dialog for choosing a photo from the album or the camera, then launches PictureSelector
 * with the matching settings. showPhotoSelectDialog first writes styled, crop shape and max count
 * into static fields, builds the dialog and wires up the listener classes. The row listeners call
 * requestPhotoPermissions, which either opens at once or hands a CameraPermissionCallback to
 * PermissionHelper. openCamera2 and openGallery2 read those static fields, so the fields must be
 * set before either one runs. Both launches return their result to the activity under request code
 * 188.
 */
package app.photo.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import app.common.util.ImageEngines;
import app.photo.PhotoPickerDrawables;
import app.photo.PhotoPickerStyles;
import app.photo.PhotoSelectIds;
import app.photo.PhotoSelectLayouts;
import com.jalroria.lib.util.ToastUtil;
import permission.request.PermissionHelper;

public final class PhotoPicker {
	/**
	 * When false, openGallery2 opens a plain gallery with no theme, crop or compression; the value
	 * is true until showPhotoSelectDialog overwrites it.
	 */
	public static boolean styled = true;
	/**
	 * A value of 1 gives a circular dimmed crop layer and 0 shows the rectangular crop frame; any
	 * other value shows neither.
	 */
	public static int cropShape;
	/**
	 * Only the gallery launch reads this, since the camera always uses 1; it stays 0 until
	 * showPhotoSelectDialog sets it.
	 */
	public static int maxSelectNum;
	/**
	 * Only one dialog is tracked, and each showPhotoSelectDialog call replaces it; the listener
	 * classes read it through getDialog.
	 */
	public static Dialog dialog;
	public static final PhotoPicker.PickerCompanion companion = new PhotoPicker.PickerCompanion();

	public static final boolean isStyled() {
		return styled;
	}

	public static final int getCropShape() {
		return cropShape;
	}

	public static final int getMaxSelectNum() {
		return maxSelectNum;
	}

	public static final Dialog getDialog() {
		return dialog;
	}

	public static final void setCropShape(int cropShape) {
		PhotoPicker.cropShape = cropShape;
	}

	public static final void setDialog(Dialog dialog) {
		PhotoPicker.dialog = dialog;
	}

	public static final void setMaxSelectNum(int maxSelectNum) {
		PhotoPicker.maxSelectNum = maxSelectNum;
	}

	public static final void setStyled(boolean styled) {
		PhotoPicker.styled = styled;
	}

	public static final void setPickMode(int pickMode) {
		// the pick mode is not stored
	}

	public static final class PickerCompanion {

		/**
		 * Both permissions are checked together. If either is missing, both are requested, and the
		 * opening then happens later from the callback instead of here.
		 */
		public final void requestPhotoPermissions(boolean openCamera, Activity activity) {
			if (PermissionHelper.INSTANCE.hasPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})) {
				if (openCamera) {
					this.openCamera2(activity);
				} else {
					this.openGallery2(activity);
				}
			} else {
				PermissionHelper helper = PermissionHelper.INSTANCE;
				CameraPermissionCallback callback = new CameraPermissionCallback(activity, openCamera);
				// The fourth argument of requestPermissions (the tag) stays null, its default.
				helper.requestPermissions(activity, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, callback, null);
			}

		}

		public final void openCamera2(Activity activity) {
			// For example, cropShape 1 gives circleDimmedLayer(true) and showCropFrame(false),
			// while cropShape 0 gives the reverse; the crop is always 1:1 and one image is
			// selected.
			PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).imageEngine(ImageEngines.INSTANCE.getEngine()).theme(PhotoPickerStyles.PictureWhiteStyle).isMaxSelectEnabledMask(true).maxSelectNum(1).selectionMode(1).imageSpanCount(4).isReturnEmpty(false).setRequestedOrientation(-1).isCamera(true).isAndroidQTransform(false).isEnableCrop(true).circleDimmedLayer(getCropShape() == 1).minimumCompressSize(50).showCropFrame(getCropShape() == 0).showCropGrid(false).isSingleDirectReturn(true).hideBottomControls(false).compressQuality(10).withAspectRatio(1, 1).setCircleDimmedBorderColor(-1).forResult(188);
		}

		public final void openGallery2(Activity activity) {
			// Styled mode uses the same theme, crop and compression settings as openCamera2, but
			// allows up to maxSelectNum images and shows the camera entry in the grid.
			if (!isStyled()) {
				PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).imageEngine(ImageEngines.INSTANCE.getEngine()).maxSelectNum(getMaxSelectNum()).isCamera(false).forResult(188);
			} else {
				PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).imageEngine(ImageEngines.INSTANCE.getEngine()).theme(PhotoPickerStyles.PictureWhiteStyle).isMaxSelectEnabledMask(true).maxSelectNum(getMaxSelectNum()).selectionMode(1).imageSpanCount(4).isReturnEmpty(false).setRequestedOrientation(-1).isCamera(true).isAndroidQTransform(false).isEnableCrop(true).circleDimmedLayer(getCropShape() == 1).minimumCompressSize(50).showCropFrame(getCropShape() == 0).showCropGrid(false).isSingleDirectReturn(true).hideBottomControls(false).compressQuality(10).withAspectRatio(1, 1).setCircleDimmedBorderColor(-1).forResult(188);
			}

		}

		public final void openAppSettings(String message, Activity activity) {
			// The toast is shown first, so the user still sees it when startActivity fails and
			// that failure is only logged.
			ToastUtil.INSTANCE.show(activity, message);
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			// The package URI built from the activity's own package name points the settings
			// screen at this app.
			Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
			intent.setData(uri);

			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public final void dismissDialog() {
			// Checks for null, so this can run before any dialog has been shown.
			Dialog current = PhotoPicker.getDialog();
			if (current != null) {
				current.dismiss();
			}

		}

		public final void showPhotoSelectDialog(Activity activity, boolean styled, int cropShape, int pickMode, int maxSelectNum) {
			// The fields are written before the dialog is built because the launchers read them
			// later, after the user picks a row.
			PhotoPicker.setStyled(styled);
			PhotoPicker.setCropShape(cropShape);
			PhotoPicker.setPickMode(pickMode);
			PhotoPicker.setMaxSelectNum(maxSelectNum);
			View view = LayoutInflater.from(activity).inflate(PhotoSelectLayouts.photo_select_dialog_layout, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, PhotoPickerStyles.CommonDialogStyle);
			builder.setView(view);
			AlertDialog alertDialog = builder.create();
			PhotoPicker.setDialog(alertDialog);
			// An outside touch dismisses the dialog, and the dismiss listener then finishes the
			// activity.
			PhotoPicker.getDialog().setCanceledOnTouchOutside(true);
			PhotoPicker.getDialog().setOnDismissListener(new FinishOnDismissListener(activity));
			PhotoPicker.getDialog().show();
			Window window = PhotoPicker.getDialog().getWindow();
			// getWindow can return null; the values -1, -1 are MATCH_PARENT, so the dialog fills
			// the window.
			if (window != null) {
				window.setLayout(-1, -1);
			}

			((LinearLayout)view.findViewById(PhotoSelectIds.ll_item_album)).setOnClickListener(new OpenAlbumListener(activity));
			((LinearLayout)view.findViewById(PhotoSelectIds.ll_item_take)).setOnClickListener(new OpenCameraListener(activity));
			// pickMode 1 hides the album row, and 2 hides the camera row and rounds the album
			// label's bottom corners; any other value keeps both rows.
			if (pickMode == 1) {
				LinearLayout albumItem = (LinearLayout)view.findViewById(PhotoSelectIds.ll_item_album);
				// The value 8 is View.GONE, so the hidden row takes up no space.
				albumItem.setVisibility(8);
			}

			if (pickMode == 2) {
				LinearLayout takeItem = (LinearLayout)view.findViewById(PhotoSelectIds.ll_item_take);
				takeItem.setVisibility(8);
				((TextView)view.findViewById(PhotoSelectIds.tv_album)).setBackgroundResource(PhotoPickerDrawables.mutil_photo_shape_bottom_corner);
			}

			((TextView)view.findViewById(PhotoSelectIds.tv_cancel)).setOnClickListener(new CancelPickListener(activity));
			// Taps on the root outside the rows dismiss the dialog; the clickable child views take
			// their own taps first.
			view.setOnClickListener(DismissDialogListener.INSTANCE);
			((TextView)view.findViewById(PhotoSelectIds.tv_select_mode)).setOnClickListener(NoOpClickListener.INSTANCE);
		}

		public PickerCompanion() {
		}
	}
}
