package com.sellario.yao.module.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.sellario.yao.module.system.entity.domain.SysRoleDeptDO;

/**
 * 角色和部门关联表 服务类
 */
public interface SysRoleDeptService extends IService<SysRoleDeptDO> {
}
