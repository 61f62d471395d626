/*
 * Reads one group from project JSON: its id and name, then each object in the "data" array becomes
 * a GroupViewModel, filled by its own parse and appended in array order. With no "data" array the
 * list stays empty.
 */
package model.Items.group;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GroupModel {
    public String id;
    public String name;
    /**
     * Starts empty and is only ever appended to, so calling parse twice on one object keeps the
     * entries from both calls.
     */
    public List<GroupViewModel> data = new ArrayList<>();

    public void parse(JSONObject json) {
        this.id = json.getString("id");
        // A C identifier; "default_group" names LVGL's default group.
        this.name = json.getString("name");
        JSONArray array = json.getJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                GroupViewModel viewModel = new GroupViewModel();
                viewModel.parse(array.getJSONObject(i));
                this.data.add(viewModel);
            }
        }
    }
}
