/*
 * Access to user-role link rows, adding a lookup of all links held by one user.
 */
package com.sellario.yao.module.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.sellario.yao.module.system.entity.domain.SysUserRoleDO;

import java.util.List;

/**
 * 用户和角色关联表 服务类
 */
public interface SysUserRoleService extends IService<SysUserRoleDO> {

    List<SysUserRoleDO> getListByUserId(Long userId);
}
