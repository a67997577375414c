/*
 * Turns one network request's timing and result data into a 15-entry JSON array, with times
 * written as offsets from originTime. The constructor stores the source ActionData and the two
 * reference times. asJsonArray reads every other value from that ActionData on each call. Entries
 * sit at fixed positions, so readers depend on the order of the add calls.
 */
package com.networkbench.agent.impl.trace;

import android.util.Log;

import com.networkbench.agent.impl.harvest.ActionData;
import com.networkbench.agent.impl.harvest.RequestMethodType;
import com.networkbench.agent.impl.harvest.type.HarvestableArray;
import com.networkbench.com.google.gson.JsonArray;
import com.networkbench.com.google.gson.JsonPrimitive;

public class AnrNetworkTraceArray extends HarvestableArray {
  private ActionData actionData;
  private long originTime;
  private long endTime;
  private long totalTime;
  private String url;
  private String urlParams;
  private RequestMethodType requestMethod;
  private String ip;
  private int timeToDns = -1;
  private int timeToConnect = -1;
  private int timeFirstPackage = -1;
  private int timeSslHandshake = 0;
  private int statusCode;
  private int errorCode;
  private long bytesSent;
  private long bytesReceived;
  private String appData;

  public AnrNetworkTraceArray(ActionData actionData, long originTime, long endTime) {
    this.actionData = actionData;
    this.originTime = originTime;
    this.endTime = endTime;
  }

  @Override
  public JsonArray asJsonArray() {
    JsonArray jsonArray = new JsonArray();
    try {
      long actionTotalTime = (long) actionData.getTotalTime();
      // The start is the action timestamp minus its total time, taken as an offset from
      // originTime: a timestamp of 5000, a total time of 300 and an originTime of 4000 give 700.
      long startTime = actionData.getTimestamp() - actionTotalTime - this.originTime;

      // Requests that started before the origin time are left out
      if (startTime < 0) {
        return jsonArray;
      }

      jsonArray.add(new JsonPrimitive(startTime));
      // Unlike the start, the end offset has no check, so an endTime earlier than originTime
      // yields a negative value.
      jsonArray.add(new JsonPrimitive(endTime - this.originTime));
      // Null strings become empty strings, so every position keeps a value and later entries do
      // not shift.
      jsonArray.add(new JsonPrimitive(actionData.getUrl() == null ? "" : actionData.getUrl()));
      jsonArray.add(new JsonPrimitive(actionData.getUrlParams() == null ? "" : actionData.getUrlParams()));
      // The method is stored as its enum ordinal, so reordering the RequestMethodType constants
      // changes the numbers written here.
      jsonArray.add(new JsonPrimitive(actionData.getRequestMethod().ordinal()));
      jsonArray.add(new JsonPrimitive(actionData.getIP() == null ? "" : actionData.getIP()));
      jsonArray.add(new JsonPrimitive(actionData.getTime_to_dns()));
      jsonArray.add(new JsonPrimitive(actionData.getTime_to_connect()));
      jsonArray.add(new JsonPrimitive(actionData.getTime_first_package()));
      jsonArray.add(new JsonPrimitive(actionData.getTime_ssl_handshake()));
      jsonArray.add(new JsonPrimitive(actionData.getStatusCode()));
      jsonArray.add(new JsonPrimitive(actionData.getErrorCode()));
      jsonArray.add(new JsonPrimitive(actionData.getBytesSent()));
      jsonArray.add(new JsonPrimitive(actionData.getBytesReceived()));
      jsonArray.add(new JsonPrimitive(actionData.getAppData() == null ? "" : actionData.getAppData()));
    } catch (Exception e) {
      // The exception is only logged, and the array is returned as filled so far, so callers may
      // get fewer than 15 entries.
      Log.e("NBSAgent", "ANR NBSANRNetWorkTrace has an error " + e);
    }
    return jsonArray;
  }
}
