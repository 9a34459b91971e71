package com.valnolin.mela.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valnolin.mela.R;
import com.valnolin.mela.listener.IUpgradeListener;
import com.valnolin.mela.ui.activity.WebSiteActivity;
import com.valnolin.mela.ui.plugin.Upgrade;
import com.valnolin.mela.ui.user.ChangePwdActivity;
import com.valnolin.mela.work.app.log.XLogger;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.user.bean.MMenu;
import com.valnolin.mela.work.data.user.bean.MUser;
import com.valnolin.mela.work.data.user.data.MenuData;
import com.valnolin.mela.work.data.user.data.UserData;
import com.valnolin.mela.work.utils.XApp;
import com.valnolin.mela.work.utils.XString;
import com.valnolin.mela.work.widget.font.IconTextView;
import com.valnolin.mela.work.widget.message.XConfirm;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class LeftMenuViewPage {

    /**
     * Host whose view tree holds every view looked up here; it also launches the activities and
     * dialogs.
     */
    private Activity activity;
    /**
     * Receives the upgrade check results and the success tip after cache clearing.
     */
    private IUpgradeListener interactionListener;

    //views
    private LinearLayout listMenuLayout;
    private RelativeLayout userLayout;
    private SimpleDraweeView userIcon;
    private TextView versionTextView;
    private FancyButton logoutButton;
    private TextView nameTextView;
    private TextView michiTextView;

    //data
    private List<MMenu> leftMenus;

    //事件
    private View.OnClickListener onLogOutListener;

    public LeftMenuViewPage(Activity activity, IUpgradeListener interactionListener) {
        this.activity = activity;
        this.interactionListener = interactionListener;
    }

    /**
     * Called after the user confirms logout, with a null view and no null check, so it must be set
     * before the logout dialog can be confirmed.
     */
    public void setOnLogOutListener(View.OnClickListener listener) {
        onLogOutListener = listener;
    }

    /**
     * 初始化全部页面
     */
    public void initAll() {
        // Order matters: views must be found before data fills them, and leftMenus must be loaded
        // before initData draws the list.
        initElement();
        initInterface();
        initData();
        initEvent();
    }

    /**
     * 初始化视图
     */
    private void initElement() {
        userIcon = activity.findViewById(R.id.menu_user_icon);
        nameTextView = activity.findViewById(R.id.menu_user_name);
        versionTextView = activity.findViewById(R.id.menu_version_text);
        logoutButton = activity.findViewById(R.id.menu_logout_btn);
        userLayout = activity.findViewById(R.id.menu_user_layout);
        listMenuLayout = activity.findViewById(R.id.menu_list_layout);
        michiTextView = activity.findViewById(R.id.menu_michi_text);
    }

    /**
     * 初始化接口
     */
    private void initInterface() {
        // Only the children of the left-menu root are shown; the root itself gets no row.
        this.leftMenus = MenuData.get().getLeftMenu().getChildren();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        initLeftMenu();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XConfirm(activity,
                        activity.getResources().getString(R.string.logout_text),
                        activity.getResources().getString(R.string.dialog_msgc),
                        activity.getResources().getString(R.string.ok),
                        activity.getResources().getString(R.string.cancel)) {
                    @Override
                    public void onClickOK() {
                        super.onClickOK();
                        // Session and push are stopped before the host callback runs, so the host
                        // acts on already cleared state.
                        UserData.get().logOut();
                        JPushInterface.stopPush(activity);
                        onLogOutListener.onClick(null);
                    }
                }.showDialog();
            }
        });

        // Clicks on the user header are consumed and do nothing.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        michiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed site page titled with the company name string resource.
                Intent intent = new Intent(activity, WebSiteActivity.class);
                intent.putExtra("url", "http://www.company.example/");
                intent.putExtra("title", activity.getResources().getString(R.string.company_name));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 初始化左侧目录
     */
    private void initLeftMenu() {
        initUserInfo();
        initMenuList();
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        MUser user = UserData.get().getUserInfo();
        // The icon is set only when non-empty, so an empty value keeps whatever the layout shows.
        if (!XString.isEmpty(user.getIcon())) {
            userIcon.setImageURI(user.getIcon());
        }
        nameTextView.setText(user.getName());
        // For example, a Name() of "Mela" and a version name of "1.2" give "Mela v1.2".
        versionTextView.setText(AppInfo.get().Name() + " v" + XApp.versionName());
        michiTextView.setText("Powered By " + AppInfo.get().CopyRight());
    }

    /**
     * 初始化菜单列表
     */
    private void initMenuList() {
        // Clearing first lets the list be rebuilt without duplicate rows.
        listMenuLayout.removeAllViews();
        for (int i = 0; i < leftMenus.size(); i++) {
            MMenu subMenu = leftMenus.get(i);
            // An entry with children is drawn as a group header followed by its children, and the
            // last child hides its underline.
            if (subMenu.getChildren() != null && subMenu.getChildren().size() > 0) {
                //菜单组
                listMenuLayout.addView(loadMenuGroup(subMenu));
                //菜单子项
                for (int j = 0; j < subMenu.getChildren().size(); j++) {
                    MMenu child = subMenu.getChildren().get(j);
                    View menuItem = loadMenuItem(child, j == subMenu.getChildren().size() - 1);
                    listMenuLayout.addView(menuItem);
                }
            } else {
                // For a leaf entry, the underline is hidden when it is the final entry or when the
                // next entry is a group. For example, with [A, B{b1, b2}, C], A has no underline
                // because B is a group, b1 keeps one, and b2 and C have none.
                Boolean isLast = i == leftMenus.size() - 1;
                if (i < leftMenus.size() - 1) {
                    //下一个分组是否为子分组
                    MMenu nextMenu = leftMenus.get(i + 1);
                    if (nextMenu.getChildren() != null && nextMenu.getChildren().size() > 0) {
                        isLast = true;
                    }
                }
                View menuItem = loadMenuItem(subMenu, isLast);
                listMenuLayout.addView(menuItem);
            }
        }
    }

    /**
     * 加载菜单分组
     *
     * @param group
     */
    private View loadMenuGroup(MMenu group) {
        // Inflated with a null root, so the view gets default layout params when it is added to
        // listMenuLayout.
        View groupView = LayoutInflater.from(activity).inflate(R.layout.view_menu_item_group_layout, null);
        TextView groupName = groupView.findViewById(R.id.menu_item_group_text);
        groupName.setText(group.getName());
        return groupView;
    }

    /**
     * 加载菜单项
     *
     * @param menu
     */
    private View loadMenuItem(MMenu menu, Boolean isLast) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.view_menu_item_layout, null);
        IconTextView iconTextView = itemView.findViewById(R.id.menu_item_icon);
        TextView nameTextView = itemView.findViewById(R.id.menu_item_text);
        View underLineView = itemView.findViewById(R.id.menu_item_under_line);

        // The icon view is hidden when the icon string is empty, but its text is still set.
        iconTextView.setVisibility(XString.isEmpty(menu.getIcon()) ? View.GONE : View.VISIBLE);
        iconTextView.setIconText(menu.getIcon());
        nameTextView.setText(menu.getName());
        underLineView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        // The tag format code^name^param is split back into three fields by
        // onMenuItemClickListener.
        itemView.setTag(menu.getCode() + "^" + menu.getName() + "^" + menu.getParam());
        itemView.setOnClickListener(new onMenuItemClickListener());
        return itemView;
    }

    /**
     * 跳转
     *
     * @param title
     * @param partUri
     */
    private void gotoPage(String title, String partUri) {
        // An empty path opens nothing, so entries without a param do nothing when clicked.
        if (XString.isEmpty(partUri)) {
            return;
        }
        Intent intent = new Intent(activity, WebSiteActivity.class);
        intent.putExtra("title", title);
        // The full URL is built from the path by AppInfo.getRootHomeByParams.
        intent.putExtra("url", AppInfo.get().getRootHomeByParams(partUri));
        activity.startActivity(intent);
    }

    /**
     * 菜单点击事件
     */
    class onMenuItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String tags = view.getTag().toString();
            XLogger.i("tsg", "tag" + tags);
            // keep trailing empty parts so an empty param still yields three fields
            String[] split = tags.split("\\^", -1);
            // Three codes are handled in the app. Every other code uses split[1] as the page title
            // and split[2] as the URL path. For example, the tag "orders^Orders^" splits into
            // "orders", "Orders" and "", and gotoPage returns without opening anything.
            switch (split[0]) {
                case "app_change_pwd": //修改密码
                    Intent intent = new Intent(activity, ChangePwdActivity.class);
                    // The result returns to the host activity's onActivityResult with request code
                    // 1000.
                    activity.startActivityForResult(intent, 1000);
                    break;
                case "app_check_update": //检查升级
                    Upgrade upgrade = new Upgrade(activity, false);
                    // The check reports its outcome through interactionListener.
                    upgrade.setInteractionListener(interactionListener);
                    upgrade.doCheck();
                    break;
                case "app_clear_cache": //清除缓存
                    // clearCache(true) on any WebView clears the app-wide WebView cache, including
                    // disk files, so a throwaway instance is enough; Fresco's image caches are
                    // cleared next.
                    new WebView(activity).clearCache(true);
                    Fresco.getImagePipeline().clearCaches();
                    interactionListener.onShowTips(activity.getResources().getString(R.string.clean_success));
                    break;
                default:
                    gotoPage(split[1], split[2]);
                    break;
            }
        }
    }

}
