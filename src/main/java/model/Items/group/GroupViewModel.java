/*
 * Reads one screen's entry within a group: its id and name, then each element of "data" is parsed
 * into a GroupDataModel and appended in array order. When "data" is missing, the list stays empty
 * rather than null.
 */
package model.Items.group;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GroupViewModel {
    public String id;
    public String name;
    public List<GroupDataModel> data = new ArrayList<>();

    public void parse(JSONObject json) {
        this.id = json.getString("id");
        // The screen whose widgets join the group.
        this.name = json.getString("name");
        JSONArray array = json.getJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                GroupDataModel dataModel = new GroupDataModel();
                dataModel.parse(array.getJSONObject(i));
                this.data.add(dataModel);
            }
        }
    }
}
