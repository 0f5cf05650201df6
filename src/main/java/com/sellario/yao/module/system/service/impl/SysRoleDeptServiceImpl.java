package com.sellario.yao.module.system.service.impl;

import com.sellario.yao.module.system.entity.domain.SysRoleDeptDO;
import com.sellario.yao.module.system.mapper.SysRoleDeptMapper;
import com.sellario.yao.module.system.service.SysRoleDeptService;
import com.sellario.yao.support.datasource.base.service.impl.BaseServiceImpl;

import org.springframework.stereotype.Service;

/**
 * <p>
 *   角色和部门关联表 业务实现接口
 * </p>
 *
 */
@Service
public class SysRoleDeptServiceImpl extends BaseServiceImpl<SysRoleDeptMapper, SysRoleDeptDO> implements SysRoleDeptService {

}
