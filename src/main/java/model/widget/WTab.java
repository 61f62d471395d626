/*
 * Builds a tab page: the constructor stops the base writer from creating it, and parse renames it
 * after its parent, so "tab_1" under "tabview_1" becomes "tabview_1_tab_1" with nameInCode
 * "ui->tabview_1_tab_1"; getParent() must be set before parse runs.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

public class WTab extends Widget {

    public WTab() {
        super();
        this.setNoCreate(true);
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        setName(getParent().getName() + "_" + getName());
        nameInCode = "ui->" + getName();
    }

}
