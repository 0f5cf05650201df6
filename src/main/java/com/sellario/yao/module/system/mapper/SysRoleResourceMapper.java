package com.sellario.yao.module.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.sellario.yao.module.system.entity.domain.SysRoleResourceDO;

/**
 * 角色资源关联表 Mapper
 */
public interface SysRoleResourceMapper extends BaseMapper<SysRoleResourceDO> {
}
