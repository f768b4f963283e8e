/*
 * Adapter that turns a flat list of annotated objects into a collapsible tree in a ListView. The
 * constructor reads each object's Tree* annotated fields into a Node and links nodes under
 * departments by id and pId. It stores them depth-first in mAllNodes, expanding the first
 * defaultExpandLevel levels, and computes mVisibleNodes. Clicking a row with children toggles it,
 * recomputes the visible list and notifies the ListView. Subclasses draw each row in
 * getConvertView, and getView indents it by level.
 */
package com.crm.app.nodeAnnotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形ListView的适配器：由数据中带Tree*注解的字段生成节点，点击有子节点的条目展开或收起。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /** 所有节点，按树的先序排列 */
    private List<Node> mAllNodes = new ArrayList<Node>();
    /** 当前显示的节点 */
    private List<Node> mVisibleNodes = new ArrayList<Node>();

    /**
     * @param defaultExpandLevel 默认展开几级树
     */
    public TreeListViewAdapter(ListView mTree, Context context, List<?> datas,
                               int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Nodes keep the order of datas, and that order decides which roots and which children
        // come first in mAllNodes.
        List<Node> nodes = new ArrayList<Node>();
        for (Object o : datas) {
            nodes.add(toNode(o));
        }
        // 部门（assessor_uid为null）是其下pId等于其id的节点的父节点
        for (Node p : nodes) {
            if (p.assessor_uid != null) {
                continue;
            }
            // Checks every pair, so the work grows with the square of the node count. Because of
            // the parent == null test, a node whose pId matches several departments goes to the
            // first one in list order.
            for (Node c : nodes) {
                if (c != p && c.parent == null && c.pId == p.id) {
                    c.parent = p;
                    p.children.add(c);
                }
            }
        }
        // Only parentless nodes start a walk here; their descendants are added by the recursion in
        // addTree, so each linked node is listed once.
        for (Node n : nodes) {
            if (n.parent == null) {
                addTree(n, defaultExpandLevel);
            }
        }
        filterVisible();
        // Replaces any item click listener already on the ListView, so every tap on a row toggles
        // that row.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandOrCollapse(position);
            }
        });
    }

    /**
     * Reads only fields declared on the object's own class, not inherited ones. Each field fills
     * at most one Node field, following the order of the else-if chain. An id or pId field must be
     * an int, or getInt throws.
     */
    private static Node toNode(Object o) throws IllegalAccessException {
        Node node = new Node();
        for (Field f : o.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getAnnotation(TreeNodeId.class) != null) {
                node.id = f.getInt(o);
            } else if (f.getAnnotation(TreeNodePid.class) != null) {
                node.pId = f.getInt(o);
            } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                node.name = (String) f.get(o);
            } else if (f.getAnnotation(TreeNickName.class) != null) {
                node.nickname = (String) f.get(o);
            } else if (f.getAnnotation(TreeAssessor_uid.class) != null) {
                node.assessor_uid = (String) f.get(o);
            } else if (f.getAnnotation(TreeHx_username.class) != null) {
                node.hx_username = (String) f.get(o);
            } else if (f.getAnnotation(TreePhone.class) != null) {
                node.phone = (String) f.get(o);
            } else if (f.getAnnotation(Treeimages_head.class) != null) {
                node.treeimages_head = (String) f.get(o);
            } else if (f.getAnnotation(TreeConpany_job.class) != null) {
                node.company_job = (String) f.get(o);
            }
        }
        return node;
    }

    private void addTree(Node node, int defaultExpandLevel) {
        // Adds the parent before its children, which gives the depth-first order filterVisible
        // relies on.
        mAllNodes.add(node);
        // With defaultExpandLevel 1, only roots (level 0) start expanded; with 0, everything
        // starts collapsed.
        if (node.getLevel() < defaultExpandLevel) {
            node.isExpand = true;
        }
        for (Node c : node.children) {
            addTree(c, defaultExpandLevel);
        }
    }

    /** 父节点都展开的节点才显示 */
    private void filterVisible() {
        mVisibleNodes = new ArrayList<Node>();
        for (Node n : mAllNodes) {
            Node p = n.parent;
            // Walks up while each ancestor is expanded; reaching null means every ancestor is
            // open. A root has no parent, so it is always shown.
            while (p != null && p.isExpand) {
                p = p.parent;
            }
            if (p == null) {
                mVisibleNodes.add(n);
            }
        }
    }

    /** 展开或收起第position个显示的节点 */
    public void expandOrCollapse(int position) {
        Node n = mVisibleNodes.get(position);
        // Clicks on leaves change nothing and do not refresh the list.
        if (!n.children.isEmpty()) {
            n.isExpand = !n.isExpand;
            filterVisible();
            notifyDataSetChanged();
        }
    }

    public List<Node> getList() {
        return mAllNodes;
    }

    public List<Node> getVList() {
        return mVisibleNodes;
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
