/*
 * Dictionary data operations on top of IService; page takes a Page whose query object the mapper
 * reads dictType from, and getDataByType looks up the entries of one dictionary type.
 */
package com.sellario.yao.module.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.sellario.yao.module.system.entity.domain.SysDictData;
import com.sellario.yao.support.datasource.base.pojo.Page;

import java.util.List;

/**
 * 字典数据表 服务类
 */
public interface SysDictDataService extends IService<SysDictData> {

    Page<SysDictData> page(Page<SysDictData> page);

    boolean createSysDictData(SysDictData sysDictData);

    boolean updateSysDictData(SysDictData sysDictData);

    boolean deleteSysDictData(Long[] ids);

    List<SysDictData> getDataByType(String dictType);
}
