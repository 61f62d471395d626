/*
 * Models a meter widget that owns a list of scales parsed from the "scales" JSON array, and each
 * scale is built with this meter as its owner. writeStruct appends each scale's struct text after
 * the base widget's struct. writeCodes gathers each scale's code into the inner code before the
 * base class writes the widget. parse must therefore run before either writer.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Items.meterScale;
import model.UI;

public class WMeter extends Widget {

    public List<meterScale> scales = new ArrayList<>();
    /**
     * Size of the "scales" array from the last parse; it stays 0 when the array is absent.
     */
    private int scaleCount;
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Sets the inherited noStyleFont flag to false after the base parse, overriding whatever
        // value it held.
        noStyleFont = false;
        JSONArray jSONArray = jsonObject.getJSONArray("scales");
        if (jSONArray != null) {
            scaleCount= jSONArray.size();
            for (int i = 0; i < scaleCount; i++) {
                JSONObject scaleObj = jSONArray.getJSONObject(i);
                meterScale scale = new meterScale(this);
                scale.parse(scaleObj);
                scales.add(scale);
            }
        }

    }


    @Override
    public void writeStruct(BufferedWriter bufferedWriter, boolean ignoreBuildStatus) {
        // Build-status markers wrap the whole output only here; the base call gets true so it does
        // not write a second, nested pair.
        if (!ignoreBuildStatus) {
            UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));
        }
        super.writeStruct(bufferedWriter, true);
        StringBuilder stringBuilder = new StringBuilder();
        for(meterScale scale : scales) {
            stringBuilder.append(scale.getStruct());
        }
        try {
            bufferedWriter.write(stringBuilder.toString());
            if (!ignoreBuildStatus) {
                bufferedWriter.write(UI.getBuildStatusEnd(guibuilder));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bufferedWriter, boolean ignoreBuildStatus) {
        int ret = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for(meterScale scale : scales) {
            stringBuilder.append(scale.getCodes());
        }
        // Stored before the base call so that the base writer sees the scale code.
        setInnerCode(stringBuilder.toString());
        super.writeCodes(parent, bufferedWriter, ignoreBuildStatus);
        // Always 0; the base writer's result is not used.
        return ret;
    }

    public List<meterScale> getScales() {
        return scales;
    }

}
