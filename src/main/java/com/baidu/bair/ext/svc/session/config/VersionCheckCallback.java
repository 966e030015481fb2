/*
 * Callback contract for a version updater, plus the data it reports. onCheckResult carries a
 * VersionInfo; when an update is taken, the download events follow. The download ends in success
 * with the local file path, in failure with a code and message, or in cancel. The updater fills
 * VersionInfo through its two setters, and the caller reads it through the getters.
 */
package com.baidu.bair.ext.svc.session.config;

/**
 * Events of one version updater: the check, then the download of the new version.
 */
public interface VersionCheckCallback {

    void onCheckStart();

    void onCheckCancel();

    void onCheckFail(int code, String msg);

    void onCheckResult(VersionInfo info);

    void onDownloadStart();

    void onDownloadProgress(long current, long total, long delta);

    void onDownloadSuccess(String path);

    void onDownloadFail(int code, String msg);

    void onDownloadCancel();

    /**
     * What the server said about the newest version.
     */
    class VersionInfo {
        /**
         * False until setHasUpdate(true); the other fields stay null or 0 until setUpdateInfo is
         * called.
         */
        private boolean hasUpdate;
        private String md5;
        private long date;
        private int size;
        private String version;
        private String description;
        private String url;

        public void setHasUpdate(boolean hasUpdate) {
            this.hasUpdate = hasUpdate;
        }

        public void setUpdateInfo(String md5, long date, int size, int installType, String version,
                String description, String url, int source) {
            this.md5 = md5;
            this.date = date;
            this.size = size;
            this.version = version;
            this.description = description;
            this.url = url;
        }

        public boolean hasUpdate() {
            return hasUpdate;
        }

        public String getMd5() {
            return md5;
        }

        public long getDate() {
            return date;
        }

        public int getSize() {
            return size;
        }

        public String getVersion() {
            return version;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
    }
}
