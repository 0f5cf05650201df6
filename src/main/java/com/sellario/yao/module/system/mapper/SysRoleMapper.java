package com.sellario.yao.module.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.sellario.yao.module.system.entity.domain.SysRoleDO;

/**
 * 角色信息表 Mapper
 */
public interface SysRoleMapper extends BaseMapper<SysRoleDO> {
}
