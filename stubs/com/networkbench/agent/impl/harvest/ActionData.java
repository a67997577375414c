/** Stand-in for the Tingyun/NetworkBench APM agent (proprietary, not served by any registry): plain data holder for one traced network request. */
package com.networkbench.agent.impl.harvest;

public class ActionData {
    private String url;
    private String urlParams;
    private RequestMethodType requestMethod;
    private String ip;
    private long timestamp;
    private double totalTime;
    private int timeToDns = -1;
    private int timeToConnect = -1;
    private int timeFirstPackage = -1;
    private int timeSslHandshake;
    private int statusCode;
    private int errorCode;
    private long bytesSent;
    private long bytesReceived;
    private String appData;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    public RequestMethodType getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethodType requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    /** End of the request, in milliseconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Duration of the request, in milliseconds. */
    public double getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public int getTime_to_dns() {
        return timeToDns;
    }

    public void setTime_to_dns(int timeToDns) {
        this.timeToDns = timeToDns;
    }

    public int getTime_to_connect() {
        return timeToConnect;
    }

    public void setTime_to_connect(int timeToConnect) {
        this.timeToConnect = timeToConnect;
    }

    public int getTime_first_package() {
        return timeFirstPackage;
    }

    public void setTime_first_package(int timeFirstPackage) {
        this.timeFirstPackage = timeFirstPackage;
    }

    public int getTime_ssl_handshake() {
        return timeSslHandshake;
    }

    public void setTime_ssl_handshake(int timeSslHandshake) {
        this.timeSslHandshake = timeSslHandshake;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }
}
