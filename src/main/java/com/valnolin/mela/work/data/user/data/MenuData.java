package com.valnolin.mela.work.data.user.data;

import android.os.Bundle;

import com.valnolin.mela.work.data.user.bean.MMenu;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.utils.XPreferences;
import com.valnolin.mela.work.utils.XString;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the parsed "local_menus" preference as two menus: the left menu and the tab bar. Both
 * start as empty MMenu objects, so the getters never return null.
 */
public class MenuData {
    private static MenuData instance;
    private MMenu leftMenu;
    private MMenu tabs;

    public MenuData(){
        leftMenu = new MMenu();
        tabs = new MMenu();
    }

    /**
     * Lazy singleton without synchronization. Parsing happens only on the first call; later
     * changes come in through keepMenus.
     */
    public static MenuData get(){
        if(instance == null){
            instance = new MenuData();
            instance.initMenus();
        }
        return instance;
    }

    /**
     * The last entry with code "tabs" becomes the tab bar. Among the other entries, the last one
     * with is_app == 1 becomes the left menu, and the rest are ignored. A menu missing from the
     * stored array stays as it was before the call; keepMenus empties both first.
     */
    private void initMenus(){
        String menus = XPreferences.readSharedString("local_menus");
        if (!XString.isEmpty(menus)) {
            try {
                JSONArray js = XJson.getJSONArray(menus);
                if(js != null){
                    for(int i=0;i<js.length();i++){
                        JSONObject jsobj = js.getJSONObject(i);
                        String code = XJson.getString(jsobj, "code");
                        // The literal comes first in neither order, so a null from getString would
                        // throw here.
                        if(code.equals("tabs")){
                            tabs = new MMenu().fromJson(jsobj);
                        }else{
                            int is_app = XJson.getInt(jsobj, "is_app",0);
                            if(is_app == 1) {
                                leftMenu = new MMenu().fromJson(jsobj);
                            }
                        }
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public MMenu getLeftMenu(){
        return leftMenu;
    }

    public MMenu getTabs(){
        return tabs;
    }

    /**
     * Replaces the whole stored array with the given menus, then re-parses it so the cached menus
     * match what was written.
     */
    public void keepMenus(List<MMenu> menus){
        JSONArray js = new JSONArray();
        for(MMenu mm : menus){
            js.put(mm.toJson());
        }
        XPreferences.writeSharedString("local_menus", js.toString());
        leftMenu = new MMenu();
        tabs = new MMenu();
        initMenus();
    }

    /**
     * Each entry is put into the Bundle as its own Bundle, under its index ("0", "1", ...).
     */
    public Bundle getMenuBundle(){
        Bundle bundle = new Bundle();
        String menus = XPreferences.readSharedString("local_menus");
        if (!XString.isEmpty(menus)) {
            JSONArray js = XJson.getJSONArray(menus);
            if(js != null){
                try {
                    for(int i=0;i<js.length();i++){
                        bundle.putBundle(String.valueOf(i), getBundObject(js.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return bundle;
    }

    /**
     * Defaults apply to absent fields: open_type 1, parent_id 0, new_group 0, level 1, ordinal
     * 100. Children are stored the same way, each under its index, in a Bundle under "children".
     * Recursion has no depth limit.
     */
    private Bundle getBundObject(JSONObject js){
        Bundle bundle = new Bundle();
        bundle.putLong("id",XJson.getLong(js, "id"));
        bundle.putString("code",XJson.getString(js, "code"));
        bundle.putString("name",XJson.getString(js, "name"));
        bundle.putInt("open_type",XJson.getInt(js, "open_type",1));
        bundle.putString("icon",XJson.getString(js, "icon"));
        bundle.putString("params",XJson.getString(js, "params"));
        bundle.putLong("parent_id",XJson.getLong(js, "parent_id",0L));
        bundle.putInt("new_group",XJson.getInt(js, "new_group",0));
        bundle.putInt("level",XJson.getInt(js, "level",1));
        bundle.putString("config_json",XJson.getString(js, "config_json"));
        bundle.putInt("ordinal",XJson.getInt(js, "ordinal",100));

        JSONArray children = XJson.getJSONArray(js, "children");
        if(children != null){
            try {
                Bundle bundChild = new Bundle();
                for(int i=0;i<children.length();i++){
                    bundChild.putBundle(String.valueOf(i), getBundObject(children.getJSONObject(i)));
                }
                bundle.putBundle("children", bundChild);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

}
