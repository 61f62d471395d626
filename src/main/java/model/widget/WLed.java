/*
 * Reads LED brightness and color from JSON and emits lv_led_set_brightness and lv_led_set_color
 * after the base widget code. When the caller has not already opened a build-status section
 * (useThoughBuild false), writeCodes writes the start and end markers itself. It passes true down
 * to the base writer so that the markers are not written twice.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

public class WLed extends Widget {

    private String bright;
    private String ledColor;

    @Override
    public void parse(JSONObject wObject) {
        super.parse(wObject);
        String str;
        // An absent key leaves the field null, and writeCodes then skips that call.
        if ((str = wObject.getString("led_set_bright")) != null) {
            setBright(str);
        }
        if ((str = wObject.getString("led_color")) != null) {
            setLedColor(str);
        }
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bw, boolean useThoughBuild) {
        int flag = 0;
        if (!useThoughBuild) {
            UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
        }
        // Base code is written first, because the LED calls act on the object it creates.
        super.writeCodes(parent, bw, true);
        String str = "";

        // A null or empty value is skipped; otherwise the brightness string is copied verbatim
        // into the C call.
        if (getBright() != null && !getBright().isEmpty()) {
            str += String.format("\tlv_led_set_brightness(ui->%s, %s);%s", getName(), getBright(), UI.lNEND);
        }

        if (getLedColor() != null && !getLedColor().isEmpty()) {
            // getLvglColor converts the stored color string into the C color expression.
            str += String.format("\tlv_led_set_color(ui->%s, %s);%s", getName(), getLvglColor(getLedColor()), UI.lNEND);
        }

        // An IOException is only printed; the end marker below is still written.
        try {
            bw.write(str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!useThoughBuild) {
            UI.writeToBuffer(bw, UI.getBuildStatusEnd(guibuilder));
        }
        return flag;
    }


    public String getBright() {
        return bright;
    }

    public void setBright(String bright) {
        this.bright = bright;
    }

    public String getLedColor() {
        return ledColor;
    }

    public void setLedColor(String ledColor) {
        this.ledColor = ledColor;
    }

}
