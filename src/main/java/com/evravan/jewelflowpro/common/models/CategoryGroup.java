/*
 * Names an option group by id and name, with its option list.
 */
package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

public final class CategoryGroup {
    public String groupId;
    public String groupName;
    public ArrayList<GroupOption> items;
}
