/*
 * The constructor opens the connection and its output stream at once. Every add call then streams
 * its part straight to the server, in call order. finish writes the closing boundary and closes
 * the stream, then reads the reply. So all parts must be added first, and each instance sends one
 * request.
 */
package net.zalberio.iraadio.assets;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A multipart/form-data POST: form fields and files, sent by finish, which returns the body.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    /**
     * Time-based, e.g. "===123===", written between parts; no part's content may contain it.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection httpConn;
    private final DataOutputStream outputStream;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects, so every request header has to be set before this
        // line.
        outputStream = new DataOutputStream(httpConn.getOutputStream());
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_FEED);
        write("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED);
        write("Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED);
        // A null value is sent as an empty field.
        write((value == null ? "" : value) + LINE_FEED);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        write("--" + boundary + LINE_FEED);
        write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED);
        write("Content-Type: " + URLConnection.guessContentTypeFromName(fileName) + LINE_FEED + LINE_FEED);
        InputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        // Copied in 4096-byte chunks, so the file is never wholly in memory.
        for (int n; (n = inputStream.read(buffer)) != -1; ) {
            outputStream.write(buffer, 0, n);
        }
        inputStream.close();
        write(LINE_FEED);
    }

    public String finish() throws IOException {
        // The trailing "--" marks the last boundary; no part may be added after finish.
        write("--" + boundary + "--" + LINE_FEED);
        outputStream.close();
        int status = httpConn.getResponseCode();
        // Any status other than 200 throws before the body is read.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server returned non-OK status: " + status);
        }
        InputStream in = httpConn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        httpConn.disconnect();
        // The reply is decoded with the same charset used to write the parts.
        return out.toString(charset);
    }

    private void write(String text) throws IOException {
        // Every header and text value goes through this charset.
        outputStream.write(text.getBytes(charset));
    }
}
