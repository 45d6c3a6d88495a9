/*
 * Streams a multipart/form-data POST over one HttpURLConnection: the constructor opens the
 * connection and its output stream, addFormField and addFilePart append parts in call order, and
 * finish writes the closing boundary and reads the response. Header text goes through a
 * PrintWriter, while file bytes go straight to the underlying OutputStream. The writer must
 * therefore be flushed before raw bytes are written. Each instance serves one request, because
 * finish closes the writer and disconnects.
 */
package formdata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * multipart/form-data 的 POST: 建構時開始連線, 依序加入欄位與檔案, finish 送出並讀回回應各行
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final HttpURLConnection httpConn;
    private final String charset;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary is built from the clock; for example, a clock value of 12345 gives
        // ===12345===. The text must not occur inside any part's content.
        boundary = "===" + System.currentTimeMillis() + "===";
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // getOutputStream establishes the connection, so an unreachable host makes the constructor
        // throw IOException.
        outputStream = httpConn.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    /** 文字欄位; isLast 為最後一個欄位時送出緩衝 */
    public void addFormField(String name, String value, boolean isLast) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        if (isLast) writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        String type = URLConnection.guessContentTypeFromName(fileName);
        writer.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Pushes the buffered header text into outputStream before the raw file bytes follow on
        // the same stream; without this the bytes would land ahead of their headers.
        writer.flush();
        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) outputStream.write(buffer, 0, bytesRead);
            outputStream.flush();
        } finally {
            inputStream.close();
        }
        // A CRLF ends the file part, so the next boundary starts on its own line.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /** 送出結尾並讀回伺服器回應; 狀態碼非 2xx 時丟出 IOException */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        // Closing the writer also closes outputStream, which completes the request body before the
        // response code is read.
        writer.close();
        try {
            int status = httpConn.getResponseCode();
            // Integer division keeps only the hundreds digit: 201/100 is 2 and passes, while
            // 404/100 is 4 and throws.
            if (status / 100 != 2) throw new IOException("Server returned non-OK status: " + status);
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
            String line;
            while ((line = reader.readLine()) != null) response.add(line);
            reader.close();
        } finally {
            httpConn.disconnect();
        }
        return response;
    }
}
