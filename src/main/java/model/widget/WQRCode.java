/*
 * Generates LVGL QR-code creation code. parse reads the light and dark colours, falling back to
 * white and black when they are blank, and reads the data string, whose newlines are escaped for a
 * C literal. writeCodes writes lv_qrcode_create with the first size value as the side length, then
 * a named data constant and an lv_qrcode_update call that loads it. The base widget code follows.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

import utils.LogUtils;

public class WQRCode extends Widget {

    private String QRData;
    private String lightColor;
    private String darkColor;

    @Override
    public void parse(JSONObject jsonObject) {
        // Creation is written by writeCodes itself rather than by the base writer.
        setNoCreate(true);
        super.parse(jsonObject);
        lightColor = jsonObject.getString("light_color");
        if (lightColor == null || "".equals(lightColor.trim())) {
            LogUtils.debug(getName() + "no light color, use default: white");
            lightColor = "#ffffff";
        }
        darkColor = jsonObject.getString("dark_color");
        if (darkColor == null || "".equals(darkColor.trim())) {
            LogUtils.debug(getName() + "no dark color, use default: black");
            darkColor = "#000000";
        }
        QRData = jsonObject.getString("qr_data");
        // Blank data only logs a warning and leaves QRData as read, so parse still completes.
        if (QRData == null || "".equals(QRData.trim())) {
            LogUtils.warn(getName() + "(error): No QR code data");
            return;
        }
        QRData = QRData.replace("\n", "\\n");
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter fileWriter, boolean ignoreBuildStatus) {
        int ret = 0;
        // Without a parent there is no object to create the code under, so -1 is returned.
        if (parent == null) {
            return -1;
        }
        if (!ignoreBuildStatus) {
            UI.writeToBuffer(fileWriter, UI.getBuildStatusStart(guibuilder));
        }
        String startCode = "";
        startCode = UI.oneLineComment("Write codes " + getName());
        String[] size = getSize();
        // Only the first size entry is used, since the LVGL QR code is square.
        startCode += String.format("\tui->%s = lv_qrcode_create(%s, %s, %s, %s);%s",
                getName(), parent.nameInCode, size[0], getLvglColor(darkColor), getLvglColor(lightColor), UI.lNEND);
        // Example: name qr1 and data abc give const char * qr1_data = "abc"; followed by
        // lv_qrcode_update(ui->qr1, qr1_data, strlen(qr1_data));
        startCode += String.format("\tconst char * %s_data = \"%s\";%s", getName(), escapeText(QRData), UI.lNEND);
        startCode += String.format("\tlv_qrcode_update(ui->%s, %s_data, strlen(%s_data));%s",
                getName(), getName(), getName(), UI.lNEND);

        try {
            fileWriter.write(startCode);
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure is reported through the return value, but the base code and closing
            // marker are still written.
            ret = -1;
        }

        super.writeCodes(parent, fileWriter, true);

        if (!ignoreBuildStatus) {
            UI.writeToBuffer(fileWriter, UI.getBuildStatusEnd(guibuilder));
        }
        return ret;
    }

    public String getQRData() {
        return QRData;
    }

    public void setQRData(String QRData) {
        this.QRData = QRData;
    }

    public String getLightColor() {
        return lightColor;
    }

    public void setLightColor(String lightColor) {
        this.lightColor = lightColor;
    }

    public String getDarkColor() {
        return darkColor;
    }

    public void setDarkColor(String darkColor) {
        this.darkColor = darkColor;
    }

}
