/*
 * Local stand-in for nguyenhoanglam ImagePicker (com.nguyenhoanglam:ImagePicker), which no
 * reachable registry serves. It is not the library; it holds only the members this app uses.
 * Builds the request and starts ImagePickerActivity for a result with the request code given.
 * The system's picker draws its own screen, so the colours, titles, folder mode, limit message,
 * done button and keep-screen-on settings have nothing to apply to; camera capture is not offered
 * (the callers turn it off).
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private boolean multipleMode = true;
        private String savePath = "Camera";
        private int requestCode = 100;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setToolbarColor(String color) {
            return this;
        }

        public Builder setStatusBarColor(String color) {
            return this;
        }

        public Builder setToolbarTextColor(String color) {
            return this;
        }

        public Builder setToolbarIconColor(String color) {
            return this;
        }

        public Builder setProgressBarColor(String color) {
            return this;
        }

        public Builder setBackgroundColor(String color) {
            return this;
        }

        public Builder setCameraOnly(boolean cameraOnly) {
            return this;
        }

        public Builder setMultipleMode(boolean multipleMode) {
            this.multipleMode = multipleMode;
            return this;
        }

        public Builder setFolderMode(boolean folderMode) {
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setFolderTitle(String title) {
            return this;
        }

        public Builder setImageTitle(String title) {
            return this;
        }

        public Builder setDoneTitle(String title) {
            return this;
        }

        public Builder setLimitMessage(String message) {
            return this;
        }

        /** Name of the folder (in the app's files folder) that keeps the picked images. */
        public Builder setSavePath(String path) {
            this.savePath = path;
            return this;
        }

        public Builder setAlwaysShowDoneButton(boolean show) {
            return this;
        }

        public Builder setKeepScreenOn(boolean keepScreenOn) {
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public void start() {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra("multiple", multipleMode);
            intent.putExtra("savePath", savePath);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
