package com.sellario.yao.module.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.sellario.yao.module.system.entity.domain.SysUserPostDO;

/**
 * 用户和岗位关联表 Mapper
 */
public interface SysUserPostMapper extends BaseMapper<SysUserPostDO> {
}
