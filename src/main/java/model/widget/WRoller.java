/*
 * Reads a roller widget's option names, mode and visible row count from JSON, and writes the LVGL
 * C calls that configure it after whatever the parent class writes. parse appends to rollersNames
 * rather than replacing the list. writeCodes joins the names into one options string separated by
 * newlines. Unless the caller asks to skip them, the whole output sits inside one pair of
 * build-status markers.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.UI;

import utils.StringUtils;

public class WRoller extends Widget {

    private List<String> rollersNames = new ArrayList<>();
    /**
     * 滚轮模式
     */
    private String mode = "LV_ROLLER_MODE_NORMAL";
    /**
     * 滚轮显示数量
     */
    private String rowCount;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        // Names are appended to the existing list, so parsing the same object twice repeats every
        // name.
        JSONArray daynames = obj.getJSONArray("roller_name");
        if (daynames != null) {
            for (int i = 0; i < daynames.size(); i++) {
                rollersNames.add(daynames.getString(i));
            }
        }
        // A missing key leaves the field untouched, so mode keeps LV_ROLLER_MODE_NORMAL and
        // rowCount stays null; only a key that is present overwrites the field.
        String value = null;
        if ((value = obj.getString("mode")) != null) {
            setMode(value);
        }
        if ((value = obj.getString("rowCount")) != null) {
            setRowCount(value);
        }
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
        // Markers are written here and after the body, and the parent is called with true, so no
        // second pair appears inside.
        if (!isIngoreBuildStatus) {
            UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));
        }
        int lines = 0;
        setNoStyleFont(false);

        super.writeCodes(parent, bufferedWriter, true);
        StringBuilder sb = new StringBuilder();
        StringBuilder itemStr = new StringBuilder();
        if (getRollersNames() != null) {
            for (int i = 0; i < rollersNames.size(); i++) {
                // Each name is escaped for a C string literal and followed by a backslash and an n
                // (two characters), which the C compiler turns into the newline LVGL uses as the
                // option separator.
                itemStr.append(StringUtils.escapeCString(rollersNames.get(i)) + "\\n");
            }
            String cutItem = itemStr.toString();
            // 去掉末尾多余的 "\n"
            String outItem = cutItem.length() >= 2 ? cutItem.substring(0, cutItem.length() - 2) : cutItem;
            // For example, A and B give A\nB\n, which is cut to A\nB. An empty list gives an empty
            // options string. The mode is pasted in as written, LV_ROLLER_MODE_NORMAL when absent.
            sb.append(String.format("\tlv_roller_set_options(ui->%s,\"%s\",%s);%s", getName(), outItem, getMode(),
                    UI.lNEND));
        }
        // The row count is emitted only when it is a non-empty string, and it is inserted
        // verbatim, so it must already be valid C.
        if (getRowCount() != null && !getRowCount().isEmpty()) {
            sb.append(String.format("\tlv_roller_set_visible_row_count(ui->%s,%s);%s", getName(), getRowCount(),
                    UI.lNEND));
        }

        // An IOException is printed and swallowed, so the end marker is still written and the
        // method returns normally.
        try {
            bufferedWriter.write(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isIngoreBuildStatus) {
            UI.writeToBuffer(bufferedWriter, UI.getBuildStatusEnd(guibuilder));
        }

        return lines;
    }

    public List<String> getRollersNames() {
        return rollersNames;
    }

    public void setRollersNames(List<String> rollersNames) {
        this.rollersNames = rollersNames;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getRowCount() {
        return rowCount;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }
}
