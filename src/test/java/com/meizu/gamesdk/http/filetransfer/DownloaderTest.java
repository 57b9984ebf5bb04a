/*
 * Tests Downloader against a plain-socket HTTP server running in its own thread. serve answers
 * each connection with a status line, a Content-Length of the full 40000-byte body, and then a
 * given number of its bytes. Full answers check that the file matches and that progress ends at
 * 100. A cancel from the progress listener must throw CancelException, a 404 must make
 * execDownload return false, and a body cut short must throw LoadException.
 */
package com.meizu.gamesdk.http.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by serve from a Random with a fixed seed, so every run sends the same bytes.
     */
    private final byte[] body = new byte[40000];
    private ServerSocket server;

    /** Answers each connection in turn with the status and the whole body's length, then `sent` bytes of it. */
    private String serve(final int status, final int... sent) throws Exception {
        new java.util.Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port, which the returned URL carries.
        server = new ServerSocket(0);
        new Thread() {
            public void run() {
                // One connection per entry of sent, so serve(200, body.length, body.length)
                // answers two downloads in full: the first test's normal download and its canceled
                // one.
                for (int count : sent) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // Skips the request headers up to the blank line. If the client closes
                        // first, readLine returns null, the NullPointerException lands in the
                        // catch and the thread ends.
                        while (!in.readLine().isEmpty()) {
                        }
                        OutputStream out = socket.getOutputStream();
                        // Content-Length always states 40000 even when fewer bytes follow, so a
                        // count of 1000 makes the body end early.
                        out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + body.length
                                + "\r\nConnection: close\r\n\r\n").getBytes());
                        out.write(body, 0, count);
                        out.flush();
                    } catch (Exception e) {
                        // Any failure ends the thread, including accept failing once stop closes
                        // the socket.
                        return;
                    }
                }
            }
        }.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/service.apk";
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void downloadsWithProgressAndStopsOnCancel() throws Exception {
        String url = serve(200, body.length, body.length);
        File file = new File(tmp.getRoot(), "a.apk");
        final List<Integer> progress = new ArrayList<Integer>();
        Downloader downloader = new Downloader(url, file.getPath(), null, null);
        downloader.addOnDownloadProgressLinstenr(new Downloader.DownloadProgressLinstenr() {
            public void onDownloadProgressCharge(int percent) {
                progress.add(percent);
            }
        });
        assertEquals(true, downloader.execDownload());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The last progress value reported must be 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));

        final Downloader canceled = new Downloader(url, file.getPath(), null, null);
        canceled.addOnDownloadProgressLinstenr(new Downloader.DownloadProgressLinstenr() {
            public void onDownloadProgressCharge(int percent) {
                // Cancels from the first progress callback, so execDownload must stop with
                // CancelException instead of returning.
                canceled.cancel();
            }
        });
        try {
            canceled.execDownload();
            fail("no CancelException");
        } catch (CancelException expected) {
        }
    }

    @Test
    public void failuresAreReported() throws Exception {
        File file = new File(tmp.getRoot(), "b.apk");
        assertEquals(false, new Downloader(serve(404, 0), file.getPath(), null, null).execDownload());
        // Closes the 404 server now, because serve below replaces the field and @After closes only
        // the last one.
        stop();
        // The body ends after 1000 of its 40000 bytes.
        try {
            new Downloader(serve(200, 1000), file.getPath(), null, null).execDownload();
            fail("no LoadException");
        } catch (LoadException expected) {
        }
    }
}
