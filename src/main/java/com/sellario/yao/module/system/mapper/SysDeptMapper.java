package com.sellario.yao.module.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.sellario.yao.module.system.entity.domain.SysDeptDO;

/**
 * 部门表 Mapper
 */
public interface SysDeptMapper extends BaseMapper<SysDeptDO> {
}
