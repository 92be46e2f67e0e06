package com.king.httpclient;

/**
 * The server's answer as RemoteDataHandler hands it to a callback: the envelope's status code,
 * its "hasmore" flag, its "datas" as raw JSON text and its error message.
 */
public class ResponseData {
    private int code;
    private boolean hasMore;
    private String json;
    private String errorMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
