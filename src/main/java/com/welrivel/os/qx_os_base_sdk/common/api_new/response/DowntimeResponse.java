/*
 * Bean for the maintenance notice. start_time and end_time stay as the raw strings from the reply,
 * with no date parsing, and content is the text to show; only content has a setter.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.response;

/**
 * Plain JSON notice of the server (yisdk/notice.json): maintenance window and its text.
 */
public class DowntimeResponse implements IBaseGetResponse {
    private String start_time;
    private String end_time;
    private String content;

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "DowntimeResponse{start_time='" + start_time + "', end_time='" + end_time + "', content='" + content + "'}";
    }
}
