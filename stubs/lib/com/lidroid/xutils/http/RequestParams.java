// Stand-in for xUtils 2 RequestParams: headers, query parameters, form fields and file parts.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
    /**
     * Every multipart body uses this one fixed boundary; xUtils' multipart entity generates a
     * random one.
     */
    private static final String BOUNDARY = "----xutilsFormBoundary7d93b1";

    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();
    private final List<Map.Entry<String, File>> files = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        files.add(new AbstractMap.SimpleEntry<>(name, file));
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    /** The url with the query parameters appended. */
    public String withQuery(String url) {
        if (queryParams.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + encode(queryParams);
    }

    public String getContentType() {
        return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                : "multipart/form-data; boundary=" + BOUNDARY;
    }

    public byte[] getBody() throws IOException {
        if (files.isEmpty()) {
            return encode(bodyParams).getBytes(StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] field : bodyParams) {
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                    + (field[1] == null ? "" : field[1]) + "\r\n");
        }
        for (Map.Entry<String, File> part : files) {
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                    + "\"; filename=\"" + part.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // Each file is read whole into memory here; xUtils streams file parts while the body
            // is written.
            out.write(Files.readAllBytes(part.getValue().toPath()));
            write(out, "\r\n");
        }
        write(out, "--" + BOUNDARY + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(List<String[]> pairs) {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair[0], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
