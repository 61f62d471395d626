/*
 * Turns a table widget's JSON description into C calls that build an LVGL table. parse fills the
 * column and row counts, the header list, a flat list of cell values, the column widths and the
 * cell paddings. writeCodes runs the base widget's output first, then writes in one go the column
 * count and widths, the row count, the header cells in row 0, the value cells below them and the
 * padding styles. The flat value list is read column by column, with row minus one values per
 * column, because row 0 holds the header.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.UI;

/**
 * 表格
 */
@SuppressWarnings("all")
public class WTable extends Widget {
    private Integer columns; //表格列
    private Integer row; //表格行
    private String pad_hor; //cell horizontal padding
    private String pad_ver;
    private List<String> tableHeader = new ArrayList<>(); //表名
    /**
     * Cell values in column-major order without the header row; writeCodes gives each column row -
     * 1 consecutive entries.
     */
    private List<String> tableValues = new ArrayList<>(); //表值
    /**
     * Widths are kept as decimal strings so they drop straight into the generated calls; they are
     * written only when a column count is set.
     */
    private List<String> columnsWidth = new ArrayList<>();

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);

        this.noStyleFont = false;
        Integer tmpColumns = obj.getInteger("columns");
        if (tmpColumns != null)
            this.setColumns(tmpColumns);
        Integer tmpRow = obj.getInteger("row");
        if (tmpRow != null)
            this.setRow(tmpRow);


        JSONArray array;
        array = obj.getJSONArray("table_header");
        if (array != null) {
            array.forEach((item) -> {
                this.tableHeader.add((String) item);
            });
        }
        array = obj.getJSONArray("table_value");
        if (array != null) {
            array.forEach((item) -> {
                this.tableValues.add((String) item);
            });
        }
        array = obj.getJSONArray("columns_width");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // getIntValue turns each entry into an int, so a width given as a numeric string
                // is stored as its number in text form.
                int item = array.getIntValue(i);
                this.columnsWidth.add(item + "");
            }
        }
        // Paddings stay null when absent, and writeCodes then emits no padding calls for that
        // direction.
        this.pad_hor = obj.getString("pad_hor");
        this.pad_ver = obj.getString("pad_ver");
    }

    @Override
    public int writeCodes(Widget parentWidget, BufferedWriter codeBfw, boolean ingoreBuildStatus) {
        int ret = 0;
        // The base call below gets true, so only this method writes the build-status start and end
        // markers around the whole table.
        if (!ingoreBuildStatus)
            UI.writeToBuffer(codeBfw, UI.getBuildStatusStart(guibuilder));

        super.writeCodes(parentWidget, codeBfw, true);
        StringBuilder oneWidgetCode = new StringBuilder();
        if (getColumns() != null) {
            oneWidgetCode.append(String.format("\tlv_table_set_col_cnt(ui->%s,%s);%s", getName(), getColumns(), UI.lNEND));
            for (int i = 0; i < columnsWidth.size(); i++) {
                oneWidgetCode.append(String.format("\tlv_table_set_col_width(%s, %s, %s);%s", nameInCode, i, columnsWidth.get(i), UI.lNEND));
            }
        }
        if (getRow() != null)
            oneWidgetCode.append(String.format("\tlv_table_set_row_cnt(ui->%s,%s);%s", getName(), getRow(), UI.lNEND));
        int jj;
        // The column index comes from the header position, so the number of header entries, not
        // the column count, decides which columns get value cells.
        if (getTableHeader() != null && getTableValues() != null) {
            for (int i = 0; i < tableHeader.size(); i++) {
                oneWidgetCode.append(String.format("\tlv_table_set_cell_value(ui->%s,%s,%s,\"%s\");%s", getName(), 0, i, escapeText(tableHeader.get(i)), UI.lNEND));
                // Value cells are written only when a row count is set.
                if (row == null)
                    continue;
                int interval = row, count = 0;
                if (i == 0) {
                    // Column 0 reads indices 0 to row - 2. Like the later columns, it stops at
                    // the end of the list.
                    for (int num = 0; num < interval - 1 && num < tableValues.size(); num++) {
                        oneWidgetCode.append(String.format("\tlv_table_set_cell_value(ui->%s,%s,%s,\"%s\");%s", getName(), ++count, i, escapeText(tableValues.get(num)), UI.lNEND));
                    }
                } else if (i == 1) {
                    // Column 1 starts at index row - 1, right after column 0's entries. The loop
                    // runs to the end of the list but writes only while count is below row, so at
                    // most row - 1 cells are filled.
                    for (jj = row - 1; jj < tableValues.size(); jj++) {
                        count++;
                        if (count < row)
                            oneWidgetCode.append(String.format("\tlv_table_set_cell_value(ui->%s,%s,%s,\"%s\");%s", getName(), count, i, escapeText(tableValues.get(jj)), UI.lNEND));
                    }
                } else {
                    // Column i starts at i * (row - 1). With row = 3, column 2 starts at index 4
                    // and puts indices 4 and 5 into rows 1 and 2. The i == 1 branch follows the
                    // same formula.
                    for (jj = row * i - i; jj < tableValues.size(); jj++) {
                        count++;
                        if (count < row) {
                            oneWidgetCode.append(String.format("\tlv_table_set_cell_value(ui->%s,%s,%s,\"%s\");%s", getName(), count, i, escapeText(tableValues.get(jj)), UI.lNEND));
                        }
                    }
                }
            }
        }

        // Horizontal padding goes to the left and right of the items part, and vertical padding to
        // the top and bottom.
        if (pad_hor != null) {
            oneWidgetCode.append(String.format("\tlv_obj_set_style_pad_left(%s, %s, LV_PART_ITEMS|LV_STATE_DEFAULT);%s", this.nameInCode, pad_hor, UI.lNEND));
            oneWidgetCode.append(String.format("\tlv_obj_set_style_pad_right(%s, %s, LV_PART_ITEMS|LV_STATE_DEFAULT);%s", this.nameInCode, pad_hor, UI.lNEND));
        }

        if(pad_ver != null){
            oneWidgetCode.append(String.format("\tlv_obj_set_style_pad_top(%s, %s, LV_PART_ITEMS|LV_STATE_DEFAULT);%s", this.nameInCode, pad_ver, UI.lNEND));
            oneWidgetCode.append(String.format("\tlv_obj_set_style_pad_bottom(%s, %s, LV_PART_ITEMS|LV_STATE_DEFAULT);%s", this.nameInCode, pad_ver, UI.lNEND));
        }
        try {
            codeBfw.write(oneWidgetCode.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!ingoreBuildStatus)
            UI.writeToBuffer(codeBfw, UI.getBuildStatusEnd(guibuilder));

        return ret;
    }

    public List<String> getTableHeader() {
        return tableHeader;
    }

    public void setTableHeader(List<String> tableHeader) {
        this.tableHeader = tableHeader;
    }

    public Integer getColumns() {
        return columns;
    }

    public String getPad_hor() {
        return pad_hor;
    }

    public String getPad_ver() {
        return pad_ver;
    }

    public void setColumns(Integer columns) {
        this.columns = columns;
    }

    public Integer getRow() {
        return row;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public List<String> getTableValues() {
        return tableValues;
    }

    public void setTableValues(List<String> tableValues) {
        this.tableValues = tableValues;
    }
}
