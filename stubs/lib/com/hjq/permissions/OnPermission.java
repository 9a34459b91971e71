/*
 * Stand-in for XXPermissions' callback (see XXPermissions.java).
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** granted: the permissions held; all: whether every asked permission is held */
    void hasPermission(List<String> granted, boolean all);

    /** denied: the permissions refused; quick: refused for good, without the system asking */
    void noPermission(List<String> denied, boolean quick);
}
