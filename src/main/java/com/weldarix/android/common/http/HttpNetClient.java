/*
 * Sends GET, POST, PUT, DELETE and multipart POST requests through Apache HttpClient and returns
 * the response body as bytes. Each request method takes the same path: build the request, add the
 * shared Accept headers, create a fresh client with the current timeout, execute it, and then,
 * only for status 200 or 403, unwrap a gzip or deflate body and read it whole through StreamUtil.
 * The timeout is a static field shared by all calls; setTimeout affects only clients created after
 * it. Failures are printed and become a null result (an empty array for multipart), so callers
 * cannot tell an error from an unaccepted status.
 */
package com.weldarix.android.common.http;

import com.weldarix.android.common.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 网络连接，基本的Http请求发送
 * 缺省连接超时20s
 */
public final class HttpNetClient {

    /**
     * 请求的网络连接超时
     */
    private static int HTTP_TIME_OUT = (1000 * 20);
    /**
     * 内容类型字段
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * 接受的字符集字段
     */
    public static final String HEADER_ACCEPT = "Accept";
    /**
     * 接受的内容编码字段
     */
    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    /**
     * 接受的语言字段
     */
    public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    /**
     * 链接方式字段
     */
    public static final String HEADER_CONNECTION = "Connection";
    /**
     * GZIP 内容编码
     */
    public static final String CONTENT_ENCODING_GZIP = "gzip";
    /**
     * DEFLATE 内容编码
     */
    public static final String CONTENT_ENCODING_DEFLATE = "deflate";

    /**
     * 设置网络连接超时的时长
     * @param timeout 超时的时长，以毫秒为单位
     */
    public static void setTimeout(int timeout) {
        // Values of 1000 ms or less are ignored and the old timeout stays: setTimeout(1000) keeps
        // 20000, while setTimeout(1001) sets 1001.
        if (timeout > 1000) {
            HttpNetClient.HTTP_TIME_OUT = timeout;
        }
    }

    private static void setCommonHeaders(HttpMessage request) {
        // Because gzip and deflate are advertised here, every request method checks
        // Content-Encoding and wraps the stream. A body in any other encoding is returned still
        // encoded.
        request.setHeader(HEADER_ACCEPT_ENCODING, "gzip, deflate");
        request.setHeader(HEADER_ACCEPT_LANGUAGE, "zh-CN");
        request.setHeader(HEADER_ACCEPT, "application/json, application/xml, text/html, text/*, image/*, */*");
    }

    /**
     * A new client is built for every request, so no connection is reused between calls. The same
     * value serves as both the connect timeout and the socket read timeout, 20000 ms each by
     * default.
     */
    private static HttpClient getDefaultHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, HttpNetClient.HTTP_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParams, HttpNetClient.HTTP_TIME_OUT);
        HttpClient client = new DefaultHttpClient(httpParams);
        return client;
    }

    /**
     * 发送GET请求
     *
     * @param url 请求的URL
     * @return 服务端返回的字节信息，例如：JSON-UTF8的字节数据 <br>
     *         请求发生异常，或者返回状态码不是200或403时为NULL
     */
    public static byte[] doGet(String url) {
        byte[] ret = null;
        // A null or empty URL makes no network call and returns null.
        if ((url != null) && (url.length() != 0)) {
            HttpGet request = new HttpGet(url);
            HttpNetClient.setCommonHeaders(request);
            try {
                HttpClient client = HttpNetClient.getDefaultHttpClient();
                // Connect and read timeouts surface as IOException, which is caught below and
                // leaves the result null.
                HttpResponse response = client.execute(request);
                if (response != null) {
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    // A 403 body is returned exactly like a 200 body, so callers must tell them
                    // apart by the content. Any other code, such as 404 or 500, gives null.
                    if ((statusCode == HttpStatus.SC_OK) || (statusCode == HttpStatus.SC_FORBIDDEN)) {
                        HttpEntity entity = response.getEntity();
                        InputStream inputStream = entity.getContent();
                        Header contentEncoding = entity.getContentEncoding();
                        if (contentEncoding != null) {
                            String contentEncodingValue = contentEncoding.getValue();
                            if (contentEncodingValue != null) {
                                // The comparison is exact and case-sensitive: "gzip" is decoded,
                                // but "GZIP" or "x-gzip" is returned compressed.
                                if (contentEncodingValue.equals(CONTENT_ENCODING_GZIP)) {
                                    inputStream = new GZIPInputStream(inputStream);
                                } else if (contentEncodingValue.equals(CONTENT_ENCODING_DEFLATE)) {
                                    // InflaterInputStream with its default Inflater expects
                                    // zlib-wrapped deflate data.
                                    inputStream = new InflaterInputStream(inputStream);
                                }
                            }
                        }
                        if (inputStream != null) {
                            // Closing the decoding wrapper also closes the entity stream
                            // underneath it.
                            ret = StreamUtil.read(inputStream);
                            StreamUtil.close(inputStream);
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 发送POST请求
     *
     * @param url 请求的URL
     * @param postData POST的请求数据
     * @param dataContentType 请求数据的内容类型
     * @return 服务端返回的字节信息，例如：JSON-UTF8的字节数据 <br>
     *         请求发生异常，或者返回状态码不是200或403时为NULL
     */
    public static byte[] doPostByteArray(String url, byte[] postData, String dataContentType) {
        byte[] ret = null;
        // Declared outside the try so the body can be read after it, and closed in the catch if
        // something fails.
        InputStream inputStream = null;
        if ((url != null) && (url.length() != 0)) {
            // Every call prints the URL to standard output.
            System.out.println("url = " + url);
            HttpPost request = new HttpPost(url);
            HttpNetClient.setCommonHeaders(request);
            try {
                HttpClient client = HttpNetClient.getDefaultHttpClient();
                // For null or zero-length postData, the POST goes out with no body and no
                // Content-Type header.
                if ((postData != null) && (postData.length > 0)) {
                    // dataContentType is sent exactly as given, for example "application/json".
                    request.setHeader(HTTP.CONTENT_TYPE, dataContentType);
                    ByteArrayEntity httpEntity = new ByteArrayEntity(postData);
                    request.setEntity(httpEntity);
                }
                HttpResponse response = client.execute(request);
                if (response != null) {
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    // Same status rule as doGet: only 200 and 403 keep a stream to read.
                    if ((statusCode == HttpStatus.SC_OK) || (statusCode == HttpStatus.SC_FORBIDDEN)) {
                        HttpEntity entity = response.getEntity();
                        inputStream = entity.getContent();
                        Header contentEncoding = entity.getContentEncoding();
                        if (contentEncoding != null) {
                            String contentEncodingValue = contentEncoding.getValue();
                            if (contentEncodingValue != null) {
                                if (contentEncodingValue.equals(CONTENT_ENCODING_GZIP)) {
                                    inputStream = new GZIPInputStream(inputStream);
                                } else if (contentEncodingValue.equals(CONTENT_ENCODING_DEFLATE)) {
                                    inputStream = new InflaterInputStream(inputStream);
                                }
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
                // For example, if the GZIPInputStream constructor throws on a bad header,
                // inputStream still holds the raw entity stream, which is closed here so it is not
                // read below.
                if (inputStream != null) {
                    StreamUtil.close(inputStream);
                    inputStream = null;
                }
            }
            // Reading happens after the try; a stream left over when an exception was thrown is
            // closed in the catch and not read.
            if (inputStream != null) {
                ret = StreamUtil.read(inputStream);
                StreamUtil.close(inputStream);
            }
        }
        return ret;
    }

    /**
     * 发送POST请求
     *
     * @param url 请求的URL
     * @param postData POST的请求参数
     * @return 服务端返回的字节信息，例如：JSON-UTF8的字节数据 <br>
     *         请求发生异常，或者返回状态码不是200或403时为NULL
     */
    public static byte[] doPost(String url, List<NameValuePair> postData) {
        byte[] ret = null;
        InputStream inputStream = null;
        if ((url != null) && (url.length() != 0)) {
            HttpPost request = new HttpPost(url);
            HttpNetClient.setCommonHeaders(request);
            try {
                // Empty or null postData sends a POST with no entity.
                if ((postData != null) && (postData.size() > 0)) {
                    // Fields are URL-encoded as UTF-8, for example a value "a b" becomes "a+b". If
                    // this throws, execute is never reached and the result stays null.
                    request.setEntity(new UrlEncodedFormEntity(postData, "UTF-8"));
                }
                HttpClient client = HttpNetClient.getDefaultHttpClient();
                new Vector<NameValuePair>();
                // The client and its timeout are created only after the entity is built.
                HttpResponse response = client.execute(request);
                if (response != null) {
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if ((statusCode == HttpStatus.SC_OK) || (statusCode == HttpStatus.SC_FORBIDDEN)) {
                        HttpEntity entity = response.getEntity();
                        inputStream = entity.getContent();
                        Header contentEncoding = entity.getContentEncoding();
                        if (contentEncoding != null) {
                            String contentEncodingValue = contentEncoding.getValue();
                            if (contentEncodingValue != null) {
                                if (contentEncodingValue.equals(CONTENT_ENCODING_GZIP)) {
                                    inputStream = new GZIPInputStream(inputStream);
                                } else if (contentEncodingValue.equals(CONTENT_ENCODING_DEFLATE)) {
                                    inputStream = new InflaterInputStream(inputStream);
                                }
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException ex) {
                // Reaching this catch means the request was never sent.
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
                if (inputStream != null) {
                    StreamUtil.close(inputStream);
                    inputStream = null;
                }
            }
            // As in doPostByteArray, a stream obtained before an exception is closed, not read.
            if (inputStream != null) {
                ret = StreamUtil.read(inputStream);
                StreamUtil.close(inputStream);
            }
        }
        return ret;
    }

    /**
     * 发送Multipart POST请求
     *
     * @param url 请求的URL
     * @param data 各部分的名称与内容，内容为String或byte[]
     * @return 服务端返回的字节信息，例如：JSON-UTF8的字节数据 <br>
     *         请求发生异常，或者返回状态码不是200或403时为空数组
     */
    public static byte[] doPostMultipart(String url, HashMap<String, Object> data) {
        // Starts as an empty array rather than null, so every failure path returns length 0.
        byte[] ret = new byte[0];
        // Only null is rejected here; the other methods also reject an empty URL.
        if (url != null) {
            HttpPost request = new HttpPost(url);
            HttpNetClient.setCommonHeaders(request);
            MultipartEntity mEntity = new MultipartEntity();
            if (data != null) {
                Object o = null;
                // HashMap iteration order is unspecified, so the part order in the body need not
                // follow insertion order.
                for (String key : data.keySet()) {
                    try {
                        o = data.get(key);
                        // Values of any other type, and null values, are skipped without error.
                        if (o instanceof String) {
                            mEntity.addPart(key, new StringBody((String) o, Charset.forName(HTTP.UTF_8)));
                        }
                        if (o instanceof byte[]) {
                            ByteArrayInputStream inputStream = new ByteArrayInputStream((byte[]) o);
                            // The part's filename is the current time in milliseconds, so two
                            // byte[] parts added in the same millisecond get the same name.
                            mEntity.addPart(key,
                                new InputStreamBody(inputStream, Long.toString(System.currentTimeMillis())));
                        }
                    } catch (UnsupportedEncodingException ex) {
                        // Only the StringBody constructor can throw here; the failing part is
                        // dropped and the loop goes on with the remaining keys.
                        ex.printStackTrace();
                    }
                }
            }
            // The entity is set even when data is null or empty, so an empty multipart body is
            // still posted.
            request.setEntity(mEntity);
            try {
                HttpClient client = HttpNetClient.getDefaultHttpClient();
                HttpResponse response = client.execute(request);
                if (response != null) {
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if ((statusCode == HttpStatus.SC_OK) || (statusCode == HttpStatus.SC_FORBIDDEN)) {
                        HttpEntity entity = response.getEntity();
                        InputStream inputStream = entity.getContent();
                        Header contentEncoding = entity.getContentEncoding();
                        if (contentEncoding != null) {
                            String contentEncodingValue = contentEncoding.getValue();
                            if (contentEncodingValue != null) {
                                if (contentEncodingValue.equals(CONTENT_ENCODING_GZIP)) {
                                    inputStream = new GZIPInputStream(inputStream);
                                } else if (contentEncodingValue.equals(CONTENT_ENCODING_DEFLATE)) {
                                    inputStream = new InflaterInputStream(inputStream);
                                }
                            }
                        }
                        if (inputStream != null) {
                            ret = StreamUtil.read(inputStream);
                            StreamUtil.close(inputStream);
                        }
                    }
                }
            } catch (Exception ex) {
                // Catches every Exception, including runtime ones from execute, and returns the
                // empty array.
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 发送PUT请求
     *
     * @param url 请求的URL
     * @param putData PUT的请求参数
     * @return 服务端返回的字节信息，例如：JSON-UTF8的字节数据 <br>
     *         请求发生异常，或者返回状态码不是200或403时为NULL
     */
    public static byte[] doPut(String url, List<NameValuePair> putData) {
        byte[] ret = null;
        // Null or empty URL returns null without sending anything.
        if ((url != null) && (url.length() > 0)) {
            org.apache.http.client.methods.HttpPut request = new org.apache.http.client.methods.HttpPut(url);
            HttpNetClient.setCommonHeaders(request);
            try {
                if ((putData != null) && (putData.size() > 0)) {
                    UrlEncodedFormEntity entity;
                    try {
                        // As in doPost, fields are URL-encoded as UTF-8. If encoding fails, the
                        // PUT is still sent with no body.
                        entity = new UrlEncodedFormEntity(putData, "UTF-8");
                        request.setEntity(entity);
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                }
                HttpClient client = HttpNetClient.getDefaultHttpClient();
                HttpResponse response = client.execute(request);
                if (response != null) {
                    StatusLine line = response.getStatusLine();
                    int statusCode = line.getStatusCode();
                    // Same 200/403 rule as the other methods; a 201 or 204 answer to a PUT gives
                    // null.
                    if ((statusCode == HttpStatus.SC_OK) || (statusCode == HttpStatus.SC_FORBIDDEN)) {
                        HttpEntity entity = response.getEntity();
                        InputStream inputStream = entity.getContent();
                        Header contentEncoding = entity.getContentEncoding();
                        if (contentEncoding != null) {
                            String contentEncodingValue = contentEncoding.getValue();
                            if (contentEncodingValue != null) {
                                if (contentEncodingValue.equals(CONTENT_ENCODING_GZIP)) {
                                    inputStream = new GZIPInputStream(inputStream);
                                } else if (contentEncodingValue.equals(CONTENT_ENCODING_DEFLATE)) {
                                    inputStream = new InflaterInputStream(inputStream);
                                }
                            }
                        }
                        // The stream is read and closed inside the try, so a read failure is
                        // caught below and the result stays null.
                        if (inputStream != null) {
                            ret = StreamUtil.read(inputStream);
                            StreamUtil.close(inputStream);
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 发送DELETE请求
     *
     * @param url 请求的URL
     * @return 服务端返回的字节信息，例如：JSON-UTF8的字节数据 <br>
     *         请求发生异常，或者返回状态码不是200或403时为NULL
     */
    public static byte[] doDelete(String url) {
        byte[] ret = null;
        // Null or empty URL returns null without a request.
        if ((url != null) && (url.length() != 0)) {
            // DELETE carries no body; only the common Accept headers are sent.
            org.apache.http.client.methods.HttpDelete request = new org.apache.http.client.methods.HttpDelete(url);
            HttpNetClient.setCommonHeaders(request);
            try {
                HttpClient client = HttpNetClient.getDefaultHttpClient();
                HttpResponse response = client.execute(request);
                if (response != null) {
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if ((statusCode == HttpStatus.SC_OK) || (statusCode == HttpStatus.SC_FORBIDDEN)) {
                        HttpEntity entity = response.getEntity();
                        InputStream inputStream = entity.getContent();
                        Header contentEncoding = entity.getContentEncoding();
                        if (contentEncoding != null) {
                            String contentEncodingValue = contentEncoding.getValue();
                            if (contentEncodingValue != null) {
                                if (contentEncodingValue.equals(CONTENT_ENCODING_GZIP)) {
                                    inputStream = new GZIPInputStream(inputStream);
                                } else if (contentEncodingValue.equals(CONTENT_ENCODING_DEFLATE)) {
                                    inputStream = new InflaterInputStream(inputStream);
                                }
                            }
                        }
                        // The body follows the same decode-and-read path as doGet.
                        if (inputStream != null) {
                            ret = StreamUtil.read(inputStream);
                            StreamUtil.close(inputStream);
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * NameValuePair-JSON方法，将所有的NameValuePair转换成JSON
     *
     * @param values 参数的列表，为NULL或者列表为空则返回空字符串
     * @return JSON字符
     */
    @SuppressWarnings("unused")
    private static String valuesToJSON(List<NameValuePair> values) {
        // Null or empty input returns "" instead of "{}". For [(a,1),(b,2)] the result is
        // {"a":"1","b":"2"}.
        String ret = "";
        if ((values != null) && (values.size() > 0)) {
            StringBuffer sb = new StringBuffer("{");
            for (NameValuePair pair : values) {
                sb.append('\"').append(pair.getName()).append("\":\"");
                // A null value is appended as the text null, so (a, null) becomes "a":"null".
                sb.append(pair.getValue()).append("\",");
            }
            // The list is non-empty here, so at least one trailing comma exists, and this drops it
            // before the closing brace.
            sb.setLength(sb.length() - 1);
            sb.append('}');
            ret = sb.toString();
        }
        return ret;
    }
}
