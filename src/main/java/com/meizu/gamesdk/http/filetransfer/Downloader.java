package com.meizu.gamesdk.http.filetransfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
    private String mMd5;
    private Map<String, String> mHeaders;
    private DownloadProgressLinstenr mListener;
    private volatile boolean mCanceled;

    /**
     * @param md5     the file's expected MD5 in hex, or null to take it unchecked
     * @param headers extra request headers, or null
     */
    public Downloader(String url, String path, String md5, Map<String, String> headers) {
        mUrl = url;
        mPath = path;
        mMd5 = md5;
        mHeaders = headers;
    }

    public void addOnDownloadProgressLinstenr(DownloadProgressLinstenr listener) {
        mListener = listener;
    }

    public void cancel() {
        mCanceled = true;
    }

    /**
     * Returns false when the server answers other than 200 OK. A failed or cancelled download
     * leaves no file behind.
     *
     * @throws CancelException when cancel() was called before or during the download
     * @throws LoadException   on a connection or I/O error, a body shorter than its
     *                         Content-Length or an MD5 mismatch
     */
    public boolean execDownload() throws CancelException, LoadException {
        File file = new File(mPath);
        HttpURLConnection conn = null;
        boolean done = false;
        try {
            checkCanceled();
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (mHeaders != null) {
                for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long length = conn.getContentLength();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            long total = 0;
            int progress = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    checkCanceled();
                    out.write(buffer, 0, len);
                    digest.update(buffer, 0, len);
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
            if (mMd5 != null && !mMd5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, digest.digest())))) {
                throw new LoadException("md5 mismatch: " + mUrl, null);
            }
            done = true;
            return true;
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new LoadException("download failed: " + mUrl, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (!done) {
                file.delete();
            }
        }
    }

    private void checkCanceled() throws CancelException {
        if (mCanceled) {
            throw new CancelException();
        }
    }
}
