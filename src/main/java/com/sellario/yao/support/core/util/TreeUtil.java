/*
 * Builds and flattens TreeNode trees in place. build attaches each node to the node whose id
 * equals its parentId, and treeToList walks the result depth-first back into a flat list.
 */
package com.sellario.yao.support.core.util;

import com.sellario.yao.support.core.pojo.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 树形结构工具
 */
public class TreeUtil {

    /**
     * 按 parentId 挂接节点，父节点不在列表中的节点为根
     */
    public static <T> List<TreeNode<T>> build(List<TreeNode<T>> list) {
        Map<String, TreeNode<T>> nodes = new HashMap<>();
        // With a duplicate id the first node is kept as the parent, so children naming that id all
        // attach to it.
        list.forEach(node -> nodes.putIfAbsent(node.getId(), node));
        List<TreeNode<T>> roots = new ArrayList<>();
        for (TreeNode<T> node : list) {
            TreeNode<T> parent = nodes.get(node.getParentId());
            // A missing or unmatched parentId makes the node a root; for example, ids 1 and 2 with
            // parents 0 and 1 give one root, 1, holding 2.
            if (parent == null) {
                roots.add(node);
            } else {
                parent.getChildren().add(node);
            }
        }
        return roots;
    }

    /**
     * rootId 的子节点，各带其子树
     */
    public static <T> List<TreeNode<T>> build(List<TreeNode<T>> list, String rootId) {
        // The roots are discarded and the call is made only to fill children; afterwards the nodes
        // whose parentId equals rootId are picked, so rootId must be non-null.
        build(list);
        return list.stream().filter(node -> rootId.equals(node.getParentId())).collect(Collectors.toList());
    }

    /**
     * 树展开为全部节点
     */
    public static <T> List<TreeNode<T>> treeToList(List<TreeNode<T>> tree) {
        List<TreeNode<T>> list = new ArrayList<>();
        for (TreeNode<T> node : tree) {
            list.add(node);
            // Each node is added before its subtree (pre-order), so parents always precede their
            // children in the result.
            list.addAll(treeToList(node.getChildren()));
        }
        return list;
    }
}
