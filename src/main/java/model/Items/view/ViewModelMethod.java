/*
 * Represents one entry of a view model's methods array; ViewModelModel creates one per entry and
 * calls parse on it.
 */
package model.Items.view;

import com.alibaba.fastjson.JSONObject;

public class ViewModelMethod {

    public void parse(JSONObject json){

    }
}
