/*
 * Tree node for the department and employee list. TreeListViewAdapter sets the package-private
 * fields directly and links parent and children. getLevel counts parents up to the root, and
 * getIcon picks an arrow from isExpand. selected is a separate flag that only setSelected changes.
 */
package com.crm.app.nodeAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点：部门或员工。assessor_uid为null的是部门；id/pId连接父子。
 */
public class Node {
    /**
     * id and pId link the tree: TreeListViewAdapter makes a node the child of the department whose
     * id equals its pId.
     */
    int id;
    int pId;
    String name;// 部门名称（TreeNodeLabel）
    String nickname;
    String assessor_uid;
    String hx_username;
    String phone;
    String treeimages_head;
    String company_job;
    /**
     * Set by the adapter, at build time for the first levels and on each click; it only matters
     * for nodes with children.
     */
    boolean isExpand = false;
    private boolean selected = false;// 是否选中
    /**
     * Set by TreeListViewAdapter when a department claims this node; it stays null for roots,
     * which getLevel treats as level 0.
     */
    Node parent;
    List<Node> children = new ArrayList<Node>();

    /**
     * 没有子节点时为-1；否则为展开或收起状态的图标
     */
    public int getIcon() {
        // A node without children returns -1 whatever isExpand says; otherwise an expanded node
        // shows the up arrow and a collapsed one the down arrow.
        if (children.isEmpty()) {
            return -1;
        }
        return isExpand ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float;
    }

    public int getLevel() {
        // Recurses up the parent chain: a root gives 0, its child 1 and a grandchild 2; the
        // adapter multiplies this by 30 for left padding.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAssessor_uid() {
        return assessor_uid;
    }

    public String getHx_username() {
        return hx_username;
    }

    public String getPhone() {
        return phone;
    }

    public String getTreeimages_head() {
        return treeimages_head;
    }

    public String getCompany_job() {
        return company_job;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public Node getParent() {
        return parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
