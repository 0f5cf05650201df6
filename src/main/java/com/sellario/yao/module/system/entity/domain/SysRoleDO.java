/*
 * Maps one sys_role row, plus two id arrays that travel with a role when its bindings are saved.
 */
package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 角色信息表
 */
@Data
@TableName("sys_role")
public class SysRoleDO {

    @TableId
    private Long roleId;
    private String roleName;
    private String roleCode;
    private String dataScope;
    private String status;
    private Date createTime;
    private Date updateTime;

    /**
     * Excluded from SQL by exist = false; createRole and updateRole turn it into sys_role_resource
     * rows, so it must be non-null there.
     */
    @TableField(exist = false)
    private Long[] resourceIds;

    @TableField(exist = false)
    private Long[] deptIds;

    /**
     * 角色 id 1 为管理员
     */
    public boolean isAdmin() {
        // The null check stops auto-unboxing from throwing before the comparison with 1.
        return roleId != null && roleId == 1L;
    }
}
