/*
 * Dictionary operations: paged listing through a Page carrying the filter, create, update and
 * delete returning booleans, and three methods that load, clear and reset the dictionary cache.
 */
package com.sellario.yao.module.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.sellario.yao.module.system.entity.domain.SysDictDO;
import com.sellario.yao.support.datasource.base.pojo.Page;

/**
 * 字典表 服务类
 */
public interface SysDictService extends IService<SysDictDO> {

    Page<SysDictDO> page(Page<SysDictDO> page);

    boolean createSysDict(SysDictDO sysDictDO);

    boolean updateSysDict(SysDictDO sysDictDO);

    boolean deleteSysDict(Long[] ids);

    void loadingDictCache();

    void clearDictCache();

    void resetDictCache();
}
