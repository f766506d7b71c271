/*
 * Downloads a URL into a file and skips the transfer when the saved copy still looks current,
 * reporting progress and outcome as Handler messages. The worker method compares the server's
 * Content-Length and Last-Modified with the local file's size and a "_lastModified" sidecar file.
 * A fresh body streams into a ".tmp" file; once it is complete, the new timestamp is written and
 * the temp file is renamed over the target. SendMessageEx posts each status code to the optional
 * Handler, so another thread can follow the download while this call blocks on network I/O.
 */
package com.renvotec.goingnews.app.utils.update;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kobais.common.Tool;
import com.renvotec.goingnews.app.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {
    /**
     * Message codes for SendMessageEx: UPDATA_PROCESS carries a percentage in arg1, and the
     * cache-hit, success and failure codes carry 0.
     */
    public static final int ALREADY_DOWNLOAD = 13;

    public static final int CANCEL_DOWNLOAD = 9;

    public static final int DOWNLOAD_FAILED = 10;

    public static final int UPDATA_PROCESS = 11;

    public static final int UPDATA_PROCESS_SUCCESS = 12;

    /**
     * Back 0:网络错误  1:成功   2:使用原数据
     */
    public static int getHttpDataUseCache(String serverUrl, String savePath) {
        // With a null handler no messages are posted; the return codes stay the same.
        return getHttpDataUseCache(serverUrl, savePath, (Handler) null);
    }


    /**
     * Returns 0 for an empty URL, a non-200 status, an incomplete body or an exception, 1 after a
     * complete download, and 2 when the cached file matches the server.
     */
    public static int getHttpDataUseCache(String serverUrl, String savePath, Handler handler) {
        Tool.log().d("getHttpDataUseCache start serverUrl: " + serverUrl + " savePath: " + savePath);

        // Returns before any network work and without posting a failure message.
        if (TextUtils.isEmpty(serverUrl)) {
            return 0;
        }

        int ret = 0;
        HttpURLConnection hConnection = null;
        InputStream stream = null;
        FileOutputStream outputStream = null;

        try {
            URL url = new URL(serverUrl);
            hConnection = (HttpURLConnection) url.openConnection();

            // The body goes to a temp file so a partial transfer leaves the existing savePath
            // untouched; only a complete body is renamed into place.
            String saveTemp = savePath + ".tmp";

            // The sidecar holds the Last-Modified value of the last complete download, as decimal
            // milliseconds.
            String modifyFileString = savePath + "_lastModified";

            hConnection.setDoInput(true);
            hConnection.setConnectTimeout(30000);/*连接超时的设置*/
            hConnection.setReadTimeout(30000);/*读取超时的设置*/

            hConnection.setInstanceFollowRedirects(true);

            // getResponseCode sends the request; the length is -1 without a Content-Length header
            // and lastModified is 0 without a Last-Modified header.
            int responseCode = hConnection.getResponseCode();
            long contentLength = hConnection.getContentLength();
            long lastModified = hConnection.getLastModified();
            String lastModifieds = lastModified + "";

            File f = new File(savePath);
            long fileLength = 0;
            // A missing target is created empty, so fileLength stays 0 and the cache check below
            // can't pass.
            if (f.exists()) {
                fileLength = f.length();
            } else {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }

            Tool.log().d("getHttpDataUseCache modifyFileString: " + modifyFileString);

            String fileLastModified = "";
            File cFile = new File(modifyFileString);
            if (cFile.exists()) {
                FileReader frRead = new FileReader(modifyFileString);
                BufferedReader fileReader = new BufferedReader(frRead);
                fileLastModified = fileReader.readLine();
                fileReader.close();
            }

            Tool.log().d("getHttpDataUseCache contentLength: " + contentLength
                    + " lastModified: " + lastModified
                    + " fileLength: " + fileLength
                    + " fileLastModified: " + fileLastModified
                    + " url" + serverUrl
            );

            Tool.log().d("getHttpDataUseCache saveTemp: " + saveTemp);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //成功下载

                if (contentLength > 0 && contentLength == fileLength && lastModified > 0 && fileLastModified.equals(lastModifieds)) {
                    Tool.log().d("getHttpDataUseCache use cache");
                    ret = 2;
                    SendMessageEx(handler, ALREADY_DOWNLOAD, 0);
                } else {
                    stream = hConnection.getInputStream();
                    outputStream = new FileOutputStream(saveTemp, false);

                    byte[] buff = new byte[1024];
                    int len;

                    Tool.log().d("getHttpDataUseCache down start");

                    long totalsize = 0;
                    //当前进度
                    int progress = 0;

                    while ((len = stream.read(buff)) != -1) {
                        if (len > 0) {
                            totalsize += len;
                            outputStream.write(buff, 0, len);

                            // Stops as soon as the declared length has arrived, without waiting
                            // for end of stream, so the progress for the last chunk is not posted
                            // and completion is signalled further down instead.
                            if (totalsize == contentLength) {
                                break;
                            }

                            // Uses long arithmetic to avoid overflow: e.g. 307200 of 1024000 bytes
                            // gives 30. With an unknown length of -1 the result is negative, so no
                            // progress messages are sent.
                            int currentProgress = (int) (totalsize * 100L / contentLength);

                            // Posts only when the whole percentage rises, so there are at most
                            // about a hundred messages whatever the chunk count.
                            if (currentProgress > progress) {
                                progress = currentProgress;
                                SendMessageEx(handler, UPDATA_PROCESS, progress);
                            }

                        }
                    }

                    // Closed before the rename so all written bytes reach the temp file.
                    outputStream.close();

                    // An unknown length accepts whatever arrived; a known length needs an exact
                    // byte count. A short body reports failure and leaves both the target and the
                    // sidecar as they were.
                    if (contentLength < 0 || contentLength == totalsize) {
                        File mFile = new File(modifyFileString);
                        if (!mFile.exists()) {
                            mFile.getParentFile().mkdirs();
                            mFile.createNewFile();
                        }
                        // Overwrites the sidecar with the new timestamp so the next call can
                        // detect a cache hit.
                        FileWriter fStream = new FileWriter(modifyFileString, false);
                        BufferedWriter out = new BufferedWriter(fStream);
                        out.write(lastModifieds);

                        out.close();
                        fStream.close();
                        ret = 1;

                        File mTmp = new File(saveTemp);
                        // The rename result is only logged; the success message and return value 1
                        // follow either way.
                        boolean ok = mTmp.renameTo(new File(savePath));
                        Tool.log().d("renameTo result: " + ok + " srcPath: " + saveTemp + " desPath: " + savePath);
                        SendMessageEx(handler, UPDATA_PROCESS_SUCCESS, 0);
                    } else {
                        SendMessageEx(handler, DOWNLOAD_FAILED, 0);
                    }

                    stream.close();
                }
            } else {
                // Any status other than 200 counts as failure, including 304 and error codes.
                SendMessageEx(handler, DOWNLOAD_FAILED, 0);
            }

            hConnection.disconnect();

        } catch (Exception e) {
            // Any I/O error, including a 30-second connect or read timeout, lands here; ret keeps
            // whatever value was set before the throw.
            SendMessageEx(handler, DOWNLOAD_FAILED, 0);
            e.printStackTrace();
            Tool.log().e("error:" + e.getMessage());
        } finally {
            // Runs on every path, so the streams and the connection are released even after an
            // exception.
            CommonUtils.closeQuietly(outputStream);
            CommonUtils.closeQuietly(stream);
            if (hConnection != null) {
                hConnection.disconnect();
            }
        }

        Tool.log().d("getHttpDataUseCache end. ret: " + ret);

        return ret;
    }

    /**
     * Does nothing without a handler; the message is delivered on that handler's looper thread,
     * not on the caller's.
     */
    public static void SendMessageEx(Handler handler, int iWhat, int iArg1) {
        if (handler != null) {
            Message cMessage = handler.obtainMessage();
            cMessage.what = iWhat;
            cMessage.arg1 = iArg1;
            handler.sendMessage(cMessage);
        }
    }


}
