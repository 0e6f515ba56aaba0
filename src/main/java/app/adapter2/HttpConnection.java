/*
 * Wraps an HttpURLConnection so a caller can turn a failed response into a readable message and
 * release the connection through close. readErrorBody first classifies the status code. For a
 * non-2xx response it builds a message from the URL, the status code and any error body, and for a
 * success it returns null. close only disconnects, so a caller should read the error body before
 * closing.
 */
package app.adapter2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import app.logging.ErrorLogger;

public final class HttpConnection implements Closeable {
    public final HttpURLConnection connection;

    public HttpConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    // Returns null for a 2xx response, otherwise a description that includes the error body.
    public String readErrorBody() {
        HttpURLConnection httpConn = connection;
        boolean success = false;
        try {
            // Integer division groups the status by its hundreds digit, so 204 / 100 == 2 counts
            // as success while 301 / 100 == 3 does not. If getResponseCode throws, success stays
            // false and the error path runs.
            success = httpConn.getResponseCode() / 100 == 2;
        } catch (IOException ignored) {
        }
        if (!success) {
            try {
                StringBuilder result = new StringBuilder();
                result.append("Unable to fetch ").append(httpConn.getURL());
                // getResponseCode is called a second time here; if it throws, or reading the body
                // fails, the catch below returns the exception's message instead of this text.
                result.append(". Failed with ").append(httpConn.getResponseCode()).append("\n");
                InputStream errorStream = httpConn.getErrorStream();
                if (errorStream == null) {
                    // With no error stream, the message holds only the URL and status line.
                    return result.toString();
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
                String output;
                StringBuilder error = new StringBuilder();
                try {
                    while ((output = br.readLine()) != null) {
                        // readLine strips line terminators, so each line gets a '\n' added back.
                        error.append(output).append('\n');
                    }
                } finally {
                    // Closing in finally releases the reader even if reading fails midway. A
                    // failure while closing is ignored so it cannot discard the text already read.
                    try {
                        br.close();
                    } catch (Exception ignored) {
                    }
                }
                result.append(error.toString());
                return result.toString();
            } catch (IOException e) {
                ErrorLogger.error("get error failed ", e);
                return e.getMessage();
            }
        }
        return null;
    }

    @Override
    public void close() {
        HttpURLConnection httpConn = connection;
        httpConn.disconnect();
    }
}
