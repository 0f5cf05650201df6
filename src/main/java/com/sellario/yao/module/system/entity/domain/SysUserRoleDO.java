package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 用户和角色关联表
 */
@Data
@TableName("sys_user_role")
public class SysUserRoleDO {
    private Long userId;
    private Long roleId;
}
