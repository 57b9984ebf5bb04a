package com.meizu.gamesdk.http.filetransfer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one URL into a file, reporting progress in percent. Runs on the calling thread;
 * cancel() may come from any thread and stops the download at the next chunk.
 */
public class Downloader {
    private static final int TIMEOUT = 10000;

    public interface DownloadProgressLinstenr {
        /** The percentage downloaded so far, reported each time it changes. */
        void onDownloadProgressCharge(int progress);
    }

    private String mUrl;
    private String mPath;
    private DownloadProgressLinstenr mListener;
    private volatile boolean mCanceled;

    /** The last two are unused; callers pass null. */
    public Downloader(String url, String path, String md5, Map<String, String> headers) {
        mUrl = url;
        mPath = path;
    }

    public void addOnDownloadProgressLinstenr(DownloadProgressLinstenr listener) {
        mListener = listener;
    }

    public void cancel() {
        mCanceled = true;
    }

    /**
     * Returns false when the server answers other than 200 OK.
     *
     * @throws CancelException when cancel() was called before or during the download
     * @throws LoadException   on a connection or I/O error, or a body shorter than its
     *                         Content-Length
     */
    public boolean execDownload() throws CancelException, LoadException {
        HttpURLConnection conn = null;
        try {
            checkCanceled();
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long length = conn.getContentLength();
            long total = 0;
            int progress = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(mPath)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    checkCanceled();
                    out.write(buffer, 0, len);
                    total += len;
                    if (length > 0 && mListener != null && total * 100 / length != progress) {
                        progress = (int) (total * 100 / length);
                        mListener.onDownloadProgressCharge(progress);
                    }
                }
            }
            checkCanceled();
            if (length > 0 && total != length) {
                throw new LoadException("short download: " + total + " of " + length + " bytes", null);
            }
            return true;
        } catch (IOException e) {
            throw new LoadException("download failed: " + mUrl, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void checkCanceled() throws CancelException {
        if (mCanceled) {
            throw new CancelException();
        }
    }
}
