package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 角色和部门关联表
 */
@Data
@TableName("sys_role_dept")
public class SysRoleDeptDO {
    private Long roleId;
    private Long deptId;
}
