/*
 * Local stand-in for jaiselrahman FilePicker (com.jaiselrahman:filepicker), which no reachable
 * registry serves. It is not the library; it holds only the members this app uses.
 * What FilePickerActivity lets the user pick, passed to it as the "CONFIGS" extra.
 */
package com.jaiselrahman.filepicker.config;

import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.Serializable;
import java.util.ArrayList;

public class Configurations implements Serializable {
    private final boolean showFiles, showImages, showVideos, skipZeroSizeFiles;
    private final String[] suffixes;
    private final int maxSelection;

    private Configurations(Builder b) {
        showFiles = b.showFiles;
        showImages = b.showImages;
        showVideos = b.showVideos;
        skipZeroSizeFiles = b.skipZeroSizeFiles;
        suffixes = b.suffixes;
        maxSelection = b.maxSelection;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public boolean isSkipZeroSizeFiles() {
        return skipZeroSizeFiles;
    }

    public String[] getSuffixes() {
        return suffixes;
    }

    /** -1 for no limit. */
    public int getMaxSelection() {
        return maxSelection;
    }

    public static class Builder {
        private boolean showFiles, showImages = true, showVideos = true, skipZeroSizeFiles;
        private String[] suffixes = new String[0];
        private int maxSelection = -1;

        /** The system picker used here needs no storage permission, so there is none to check. */
        public Builder setCheckPermission(boolean checkPermission) {
            return this;
        }

        /** The system picker cannot preselect files, so a new pick always starts empty. */
        public Builder setSelectedMediaFiles(ArrayList<MediaFile> selectedMediaFiles) {
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            this.showVideos = showVideos;
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            this.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        /** File name endings (without the dot) that the file list shows. */
        public Builder setSuffixes(String... suffixes) {
            this.suffixes = suffixes;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
