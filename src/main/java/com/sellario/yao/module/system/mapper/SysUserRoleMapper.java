package com.sellario.yao.module.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.sellario.yao.module.system.entity.domain.SysUserRoleDO;

/**
 * 用户和角色关联表 Mapper
 */
public interface SysUserRoleMapper extends BaseMapper<SysUserRoleDO> {
}
