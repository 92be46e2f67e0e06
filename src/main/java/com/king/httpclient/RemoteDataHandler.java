/*
 * Runs HTTP calls on a shared thread pool and delivers each outcome to a callback on the thread
 * that made the request. Every method creates a Handler on the calling thread, so the caller's
 * thread needs a Looper. The worker parses a JSON envelope. Its status becomes the result code,
 * its datas field is passed on as raw text, and hasmore and errorMsg travel in the message Bundle.
 * Codes 200, 408 and 500 are set locally when the response has no status or when the request or
 * parse fails.
 */
package com.king.httpclient;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDataHandler {
    /**
     * The queue is unbounded, so it never fills and the pool never grows past its 6 core threads;
     * extra tasks wait in the queue.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(6, 30, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Envelope keys. They double as Bundle keys inside the Message.
     */
    private static final String _HASMORE = "hasmore";
    private static final String _ERRORMSG = "errorMsg";
    private static final String _CODE = "status";
    private static final String _DATAS = "datas";

    private RemoteDataHandler() {
    }

    public interface Callback {
        void dataLoaded(ResponseData data);
    }

    public interface StringCallback {
        void dataLoaded(String data);
    }

    public static void asyncDataStringGet(final String url,
                                          final Callback callback) {
        // Bound to the caller's Looper, so the callback runs on that thread, typically the UI
        // thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                ResponseData data = new ResponseData();
                // msg.what carries either the server's status or a locally chosen code.
                data.setCode(msg.what);
                data.setHasMore(msg.getData().getBoolean(_HASMORE));
                // Null when the response had no datas field.
                data.setJson((String) msg.obj);
                data.setErrorMsg(msg.getData().getString(_ERRORMSG));
                callback.dataLoaded(data);
            }
        };
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                String json;
                // Defaults to 200, so a parsable response with no status key reports 200 with null
                // json.
                Message msg = handler.obtainMessage(200);
                // Preset so getBoolean reads false unless the server sends hasmore.
                msg.getData().putBoolean(_HASMORE, false);
                try {
                    json = HttpHelper.get(url);
                    // An empty body or the literal text "null" counts as a server error (500). The
                    // POST variants treat only a null body as 408.
                    if (json != null && !"".equals(json) && !"null".equalsIgnoreCase(json)) {
                        // Removes line feeds and carriage returns before parsing the JSON.
                        json = json.replaceAll("\\x0a|\\x0d", "");
                        JSONObject obj = new JSONObject(json);
                        if (obj != null && obj.has(_CODE)) {
                            // Read as a string and then parsed, so both 200 and "200" work. A
                            // value such as "ok" throws NumberFormatException, which maps to 500.
                            msg.what = Integer.valueOf(obj.getString(_CODE));
                            if (obj.has(_DATAS))
                                msg.obj = obj.getString(_DATAS);
                            if (obj.has(_HASMORE))
                                msg.getData().putBoolean(_HASMORE, obj.getBoolean(_HASMORE));
                            if (obj.has(_ERRORMSG))
                                msg.getData().putString(_ERRORMSG, obj.getString(_ERRORMSG));
                        }
                    } else {
                        msg.what = 500;
                    }
                } catch (IOException e) {
                    // Network failures map to 408, malformed JSON or a non-numeric status to 500.
                    msg.what = 408;
                    e.printStackTrace();
                } catch (JSONException | NumberFormatException e) {
                    msg.what = 500;
                    e.printStackTrace();
                }
                // Returns the message to the handler's thread, where handleMessage copies it into
                // a ResponseData.
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Posts params as an object-valued JSON body; the rest of the flow matches the GET variant.
     */
    public static void asyncPostDataString(final String url,
                                          final HashMap<String,Object> params,
                                          final Callback callback) {
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                ResponseData data = new ResponseData();
                data.setCode(msg.what);
                data.setHasMore(msg.getData().getBoolean(_HASMORE));
                data.setJson((String) msg.obj);
                data.setErrorMsg(msg.getData().getString(_ERRORMSG));
                callback.dataLoaded(data);
            }
        };
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                String json;
                Message msg = handler.obtainMessage(200);
                msg.getData().putBoolean(_HASMORE, false);
                try {
                    json = HttpHelper.postOBJJson(url, params);
                    // A null body maps to 408 here, not to 500 as in the GET variant.
                    if (json != null) {
                        json = json.replaceAll("\\x0a|\\x0d", "");
                        JSONObject obj = new JSONObject(json);
                        if (obj != null && obj.has(_CODE)) {
                            msg.what = Integer.valueOf(obj.getString(_CODE));
                            if (obj.has(_DATAS))
                                msg.obj = obj.getString(_DATAS);
                            if (obj.has(_HASMORE))
                                msg.getData().putBoolean(_HASMORE, obj.getBoolean(_HASMORE));
                            if (obj.has(_ERRORMSG))
                                msg.getData().putString(_ERRORMSG, obj.getString(_ERRORMSG));
                        }
                    } else {
                        msg.what = 408;
                    }
                } catch (IOException e) {
                    msg.what = 408;
                    e.printStackTrace();
                } catch (JSONException e) {
                    msg.what = 500;
                    e.printStackTrace();
                }catch(Exception e){
                    msg.what = 500;
                	e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        });
    }
    
    /**
     * Sends string fields and files as a multipart request; parsing and code mapping match
     * asyncPostDataString.
     */
    public static void asyncPostFileDataString(final String url,
                                          final HashMap<String,String> params,
                                          final HashMap<String,File> fileParams,
                                          final Callback callback) {
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                ResponseData data = new ResponseData();
                data.setCode(msg.what);
                data.setHasMore(msg.getData().getBoolean(_HASMORE));
                data.setJson((String) msg.obj);
                data.setErrorMsg(msg.getData().getString(_ERRORMSG));
                callback.dataLoaded(data);
            }
        };
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                String json;
                Message msg = handler.obtainMessage(200);
                msg.getData().putBoolean(_HASMORE, false);
                try {
                    json = HttpHelper.multipartPost(url, params, fileParams);
                    if (json != null) {
                        json = json.replaceAll("\\x0a|\\x0d", "");
                        JSONObject obj = new JSONObject(json);
                        if (obj != null && obj.has(_CODE)) {
                            msg.what = Integer.valueOf(obj.getString(_CODE));
                            if (obj.has(_DATAS))
                                msg.obj = obj.getString(_DATAS);
                            if (obj.has(_HASMORE))
                                msg.getData().putBoolean(_HASMORE, obj.getBoolean(_HASMORE));
                            if (obj.has(_ERRORMSG))
                                msg.getData().putString(_ERRORMSG, obj.getString(_ERRORMSG));
                        }
                    } else {
                        // A null body counts as a timeout-style failure, the same as an
                        // IOException.
                        msg.what = 408;
                    }
                } catch (IOException e) {
                    msg.what = 408;
                    e.printStackTrace();
                } catch (JSONException e) {
                    msg.what = 500;
                    e.printStackTrace();
                }catch(Exception e){
                    // Any other exception, such as a non-numeric status, still yields a callback
                    // with code 500.
                    msg.what = 500;
                	e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        });
    }

}
