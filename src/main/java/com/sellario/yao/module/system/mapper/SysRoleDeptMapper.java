package com.sellario.yao.module.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.sellario.yao.module.system.entity.domain.SysRoleDeptDO;

/**
 * 角色和部门关联表 Mapper
 */
public interface SysRoleDeptMapper extends BaseMapper<SysRoleDeptDO> {
}
