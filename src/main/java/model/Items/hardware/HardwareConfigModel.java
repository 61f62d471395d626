/*
 * Reads client connection settings from JSON: address, subscribe and publish topics, qos, client
 * id and timeout. Each value is kept as a string, and each gets a fixed fallback through
 * StringUtils.getStringOrDefault.
 */
package model.Items.hardware;

import com.alibaba.fastjson.JSONObject;

import utils.StringUtils;

public class HardwareConfigModel {
    public String address;
    public String topic;
    public String pubTopic;
    public String qos;
    public String clientId;
    public String timeout;

    public void parse(JSONObject json) {
        this.address = StringUtils.getStringOrDefault(json.getString("address"), "tcp://127.0.0.1:30010");
        this.topic = StringUtils.getStringOrDefault(json.getString("topic"), "gui/debugger");
        this.pubTopic = StringUtils.getStringOrDefault(json.getString("pub_topic"), "gui/debugger");
        this.qos = StringUtils.getStringOrDefault(json.getString("qos"), "0");
        this.clientId = StringUtils.getStringOrDefault(json.getString("client_id"), "gui_debugger");
        // Timeout stays a string, so any caller that needs a number has to parse it, for example
        // the fallback "10000".
        this.timeout = StringUtils.getStringOrDefault(json.getString("timeout"), "10000");
    }
}
