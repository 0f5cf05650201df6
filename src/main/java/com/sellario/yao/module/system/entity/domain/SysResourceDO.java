/*
 * Maps one sys_resource row with Lombok accessors, keyed by resourceId. The resource mapper's
 * role-code query returns these rows ordered by sort, and SysResourceService turns them into
 * TreeNode trees and front-end routes.
 */
package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 系统资源表，类型 C 目录、M 菜单、B 按钮
 */
@Data
@TableName("sys_resource")
public class SysResourceDO {

    @TableId
    private Long resourceId;
    private Long parentId;
    private String name;
    private String type;
    private String path;
    private String component;
    private String query;
    private String icon;
    private String permission;
    private Integer sort;
    private Boolean iframe;
    private Boolean hidden;
    private Boolean cache;
    private String status;
    private Date createTime;
    private Date updateTime;
}
