/*
 * Menu entry model that forms a tree through its children list. fromJson fills the fields from a
 * server JSON object, using defaults for missing numeric fields and recursing into "children".
 * toJson writes the same keys back, so a menu tree can round-trip through JSON. MUser holds the
 * top-level entries of such trees.
 */
package com.valnolin.mela.work.data.user.bean;

import com.valnolin.mela.work.data.model.Bean;
import com.valnolin.mela.work.utils.XJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMenu extends Bean<MMenu> {

    /**
     * Read from and written to the JSON key "id"; it has no default and stays null until fromJson
     * or setOid sets it.
     */
    private Long oid;
    private String code = "";

    public int getIsApp() {
        return isApp;
    }

    public void setIsApp(int isApp) {
        this.isApp = isApp;
    }

    private String name = "";
    private int openType = 1;
    private String icon = "";
    /**
     * Maps to the JSON key "params", not "param".
     */
    private String param = "";
    private Long parentId = 0L;
    private int newGroup = 0;
    private int level = 1;
    private String configJson;
    private int ordinal = 100;
    private int isApp = 0;

    public Long getOid() {
        return oid;
    }

    public void setOid(Long oid) {
        this.oid = oid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public int getNewGroup() {
        return newGroup;
    }

    public void setNewGroup(int newGroup) {
        this.newGroup = newGroup;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    /**
     * Starts empty rather than null. setChildren must not be given null, since toJson iterates
     * this list and fromJson appends to it.
     */
    private List<MMenu> children = new ArrayList<>();

    public List<MMenu> getChildren() {
        return children;
    }

    public void setChildren(List<MMenu> children) {
        this.children = children;
    }

    @Override
    public MMenu fromJson(JSONObject json) {
        try {
            this.oid = XJson.getLong(json, "id");
            this.code = XJson.getString(json, "code");
            this.name = XJson.getString(json, "name");
            this.openType = XJson.getInt(json, "open_type", 1);
            this.icon = XJson.getString(json, "icon");
            this.param = XJson.getString(json, "params", "");
            this.parentId = XJson.getLong(json, "parent_id", 0L);
            this.newGroup = XJson.getInt(json, "new_group", 0);
            this.level = XJson.getInt(json, "level", 1);
            this.configJson = XJson.getString(json, "config_json");
            this.ordinal = XJson.getInt(json, "ordinal", 100);
            this.isApp = XJson.getInt(json, "is_app", 0);
            JSONArray arrays = XJson.getJSONArray(json, "children");
            if (arrays != null) {
                for (int i = 0; i < arrays.length(); i++) {
                    // getJSONObject throws for an element that is not an object; the catch then
                    // keeps the fields and children read so far, and the rest of the array is
                    // skipped.
                    JSONObject obj = arrays.getJSONObject(i);
                    this.children.add(new MMenu().fromJson(obj));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", this.oid);
            json.put("code", this.code);
            json.put("name", this.name);
            json.put("open_type", this.openType);
            json.put("icon", this.icon);
            json.put("params", this.param);
            json.put("parent_id", this.parentId);
            json.put("new_group", this.newGroup);
            json.put("level", this.level);
            json.put("config_json", this.configJson);
            json.put("ordinal", this.ordinal);
            json.put("is_app", this.isApp);
            JSONArray arrays = new JSONArray();
            for (MMenu m : this.children) {
                // Null entries are skipped, so the array can be shorter than the children list.
                if (m != null) {
                    arrays.put(m.toJson());
                }
            }
            json.put("children", arrays);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
