/*
 * Generic tree node: Lombok builds a constructor from the final id, parentId, name and raw fields,
 * while TreeUtil.build fills the mutable children list.
 */
package com.sellario.yao.support.core.pojo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 树节点，id 与 parentId 以字符串相连
 */
@Data
public class TreeNode<T> {

    private final String id;
    private final String parentId;
    private final String name;
    private final T raw;
    private final List<TreeNode<T>> children = new ArrayList<>();
}
